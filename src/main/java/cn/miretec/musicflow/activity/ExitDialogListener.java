/*
 * Closes MusicMainActivity when any button of the dialog is clicked, since which is ignored.
 */
package cn.miretec.musicflow.activity;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final MusicMainActivity activity;

    ExitDialogListener(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
