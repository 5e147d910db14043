package cn.miretec.musicflow.activity;

import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.dto.RetStatus;

class LoginCodeTask implements Runnable{
	final CaptureActivity activity;
	private String query;

	public LoginCodeTask(CaptureActivity activity, String query) {
	    this.activity = activity;
	    this.query = query;
	}

	@Override
	public void run() {
	    RetStatus ret = MusicApi.getInstance().fetchStatus(query);

	    int status = ret.getStatus();
	    if (status == 0) {
	        activity.uiHandler.sendEmptyMessage(2);
	    }
	}
}
