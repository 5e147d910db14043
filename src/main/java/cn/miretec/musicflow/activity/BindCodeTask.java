package cn.miretec.musicflow.activity;

import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.dto.RetStatus;

class BindCodeTask implements Runnable{
	final CaptureActivity activity;
	private String query;

	public BindCodeTask(CaptureActivity activity, String query) {
		this.activity = activity;
		this.query = query;
	}

	@Override
	public void run() {
		RetStatus ret = MusicApi.getInstance().createById(activity.deviceId, query, activity.pendingName);

		int status = ret.getStatus();
		activity.shareAnimation = ret.getTag();
		if (status == 0) {
		    activity.uiHandler.sendEmptyMessage(6);
		} else if (status == 1){
		    activity.uiHandler.sendEmptyMessage(8);
		}
	}
}
