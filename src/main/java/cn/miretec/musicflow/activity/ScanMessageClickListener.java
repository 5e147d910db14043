/*
 * Click handler that sends message 1 to the capture activity's UI handler, the same message
 * PlayCodeTask sends for a logged-in, non-favorite result.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

class ScanMessageClickListener implements View.OnClickListener{
	final CaptureActivity activity;

	ScanMessageClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
	    activity.uiHandler.sendEmptyMessage(1);
	}
}
