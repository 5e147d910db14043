/*
 * Handles a tap on the start button of the last guide page. It saves preferences marking the guide
 * as done, opens MusicMainActivity with a push-up transition, and finishes the guide activity so
 * Back does not return to it.
 */
package cn.miretec.musicflow.guide2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;
import cn.miretec.musicflow.activity.MusicMainActivity;

class BeginAppClickListener implements View.OnClickListener {

	final GuideFragment guideFragment;

	BeginAppClickListener(GuideFragment guideFragment) {
		super();
		this.guideFragment = guideFragment;
	}

	@Override
	public void onClick(View v) {
		// Read from the activity, since the static prefs is unset when the pages were restored
		// in a new process.
		GuideFragment.prefsEditor = guideFragment.getActivity()
				.getSharedPreferences("cn.miretec.musicflow", Context.MODE_PRIVATE).edit();
		GuideFragment.prefsEditor.putInt(MusicFlowApp.guidePageId, 1);
		GuideFragment.prefsEditor.putBoolean("is_first_come_app", true);
		// apply writes the preferences asynchronously, so the click handler does not wait on disk.
		GuideFragment.prefsEditor.apply();
		Intent intent = new Intent(guideFragment.getActivity(),
				MusicMainActivity.class);
		guideFragment.startActivity(intent);
		// overridePendingTransition only takes effect when called right after startActivity.
		guideFragment.getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		// Finishing removes the guide from the back stack; MusicMainActivity is left as the
		// visible screen.
		guideFragment.getActivity().finish();
	}
}
