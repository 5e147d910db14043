/*
 * Runnable that requests the given login-code URL through the API and sends message 2 to the
 * capture activity's UI handler only when the status is 0; any other status sends nothing.
 */
package cn.miretec.musicflow.activity;

import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.dto.RetStatus;

class LoginCodeTask implements Runnable{
	final CaptureActivity activity;
	private String url;

	public LoginCodeTask(CaptureActivity activity, String url) {
	    this.activity = activity;
	    this.url = url;
	}

	@Override
	public void run() {
	    RetStatus ret = MusicApi.getInstance().fetchStatus(url);

	    int status = ret.getStatus();
	    if (status == 0) {
	        activity.uiHandler.sendEmptyMessage(2);
	    }
	}
}
