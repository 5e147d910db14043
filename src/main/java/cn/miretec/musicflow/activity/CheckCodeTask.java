/*
 * Runnable that checks a playlist name through the API for the capture activity's device. Status 0
 * chains to a BindCodeTask, status 1 sends message 9, and any other status does nothing.
 */
package cn.miretec.musicflow.activity;

import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.dto.RetStatus;

class CheckCodeTask implements Runnable{
	final CaptureActivity activity;
	private String name;

	public CheckCodeTask(CaptureActivity activity, String name) {
	    this.activity = activity;
	    this.name = name;
	}

	@Override
	public void run() {
	    RetStatus ret = MusicApi.getInstance().checkPlaylistName(activity.deviceId, name);

	    int status = ret.getStatus();
	    if (status == 0) {
	        // Creation runs on its own thread, so this check thread ends without waiting for it.
	        Thread bindCodeThread = new Thread(new BindCodeTask(activity, name));
	        bindCodeThread.start();
	    } else if (status == 1){
	        activity.uiHandler.sendEmptyMessage(9);
	    }
	}
}
