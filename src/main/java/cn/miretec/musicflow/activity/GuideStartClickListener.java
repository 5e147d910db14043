/*
 * Click handler for the guide's start control. It writes guidePageId as 1 and is_first_come_app as
 * true into the preferences held statically on GuideActivity, then opens MusicMainActivity and
 * finishes the guide.
 */
package cn.miretec.musicflow.activity;

import android.content.Intent;
import android.view.View;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;

class GuideStartClickListener implements View.OnClickListener{
	final GuideActivity activity;

	GuideStartClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A fresh editor is assigned to the static field on each click, and apply() then writes
		// asynchronously.
		GuideActivity.preferencesEditor = GuideActivity.preferences.edit();
		GuideActivity.preferencesEditor.putInt(MusicFlowApp.guidePageId, 1);
		GuideActivity.preferencesEditor.putBoolean("is_first_come_app", true);
		GuideActivity.preferencesEditor.apply();

		Intent intent = new Intent(activity, MusicMainActivity.class);
		activity.startActivity(intent);
		// This call must come right after startActivity to apply the slide-up animation to this
		// transition.
		activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		activity.finish();
	}
}
