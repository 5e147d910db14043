/*
 * Click listener that finishes the activity reached through its CaptureMessageHandler owner, doing
 * the same as BackButtonListener.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

class CloseButtonListener implements View.OnClickListener{
	final CaptureMessageHandler owner;

	CloseButtonListener(CaptureMessageHandler owner) {
	    this.owner = owner;
	}

	@Override
	public void onClick(View view) {
	    owner.activity.finish();
	}
}
