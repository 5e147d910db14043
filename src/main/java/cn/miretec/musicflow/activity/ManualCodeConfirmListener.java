/*
 * Dialog confirm handler that passes the trimmed text of the code field as the playlist name to a
 * CheckCodeTask. That task runs on a new thread, so the API call stays off the UI thread.
 */
package cn.miretec.musicflow.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class ManualCodeConfirmListener implements DialogInterface.OnClickListener{
	 final CaptureActivity activity;
	 final EditText text;

	ManualCodeConfirmListener(CaptureActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	    String code = text.getText().toString().trim();
	    Thread checkCodeThread = new Thread(new CheckCodeTask(activity, code));
	    checkCodeThread.start();
	}
}
