/*
 * Click listener that finishes the activity held by its CaptureMessageHandler owner, which closes
 * that screen.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

class BackButtonListener implements View.OnClickListener{
	final CaptureMessageHandler owner;

	BackButtonListener(CaptureMessageHandler owner) {
	    this.owner = owner;
	}

	@Override
	public void onClick(View view) {
	    owner.activity.finish();
	}
}
