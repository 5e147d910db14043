/*
 * Runnable that creates a playlist with the given name for the capture activity's device and
 * source, then signals the activity's UI handler with the result.
 */
package cn.miretec.musicflow.activity;

import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.dto.RetStatus;

class BindCodeTask implements Runnable{
	final CaptureActivity activity;
	private String name;

	public BindCodeTask(CaptureActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void run() {
		RetStatus ret = MusicApi.getInstance().createPlaylist(activity.deviceId, name, activity.sourceId);

		int status = ret.getStatus();
		// The tag is stored for every status, before the branch below runs.
		activity.createdTag = ret.getTag();
		// Statuses other than 0 and 1 send no message.
		if (status == 0) {
		    activity.uiHandler.sendEmptyMessage(6);
		} else if (status == 1){
		    activity.uiHandler.sendEmptyMessage(8);
		}
	}
}
