/*
 * Closes the capture screen when its cancel image is clicked.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    FinishClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
