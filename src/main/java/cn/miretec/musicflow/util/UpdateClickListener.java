/*
 * Positive-button handler for the update dialog; it only cancels the dialog.
 */
package cn.miretec.musicflow.util;

import android.content.DialogInterface;

final class UpdateClickListener implements DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
