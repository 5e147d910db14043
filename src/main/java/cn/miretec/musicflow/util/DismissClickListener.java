/*
 * Dialog button handler that cancels its dialog, whichever button fired.
 */
package cn.miretec.musicflow.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
