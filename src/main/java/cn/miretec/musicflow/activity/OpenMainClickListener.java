/*
 * Click handler that retargets the capture activity's resultIntent to MusicMainActivity and starts
 * it; setClass changes only the component, so any extras already on the intent are kept.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

class OpenMainClickListener implements View.OnClickListener{
	final CaptureActivity activity;

	OpenMainClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
	    activity.resultIntent.setClass(activity, MusicMainActivity.class);
	    activity.startActivity(activity.resultIntent);
	}
}
