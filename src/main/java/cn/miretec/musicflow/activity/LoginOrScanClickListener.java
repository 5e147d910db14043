/*
 * Click handler that opens the rename dialog when the capture activity's loginState is 1, and
 * otherwise shows the login-required prompt.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

class LoginOrScanClickListener implements View.OnClickListener{
	final CaptureActivity activity;

	LoginOrScanClickListener(CaptureActivity activity) {
	    this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.loginState == 1) {
			activity.showRenameDialog();
		} else {
			activity.showLoginRequired();
		}
	}
}
