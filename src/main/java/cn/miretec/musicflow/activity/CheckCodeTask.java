package cn.miretec.musicflow.activity;

import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.dto.RetStatus;

class CheckCodeTask implements Runnable{
	final CaptureActivity activity;
	private String query;

	public CheckCodeTask(CaptureActivity activity, String query) {
	    this.activity = activity;
	    this.query = query;
	}

	@Override
	public void run() {
	    RetStatus ret = MusicApi.getInstance().checkPname(activity.deviceId, query);

	    int status = ret.getStatus();
	    if (status == 0) {
	        Thread bindCodeThread = new Thread(new BindCodeTask(activity, query));
	        bindCodeThread.start();
	    } else if (status == 1){
	        activity.uiHandler.sendEmptyMessage(9);
	    }
	}
}
