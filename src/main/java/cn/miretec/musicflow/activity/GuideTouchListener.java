/*
 * Ends the guide on the first finger lift over the touched view: it saves the guide flags, opens
 * MusicMainActivity with a slide-up transition and finishes the guide screen so Back does not
 * return to it.
 */
package cn.miretec.musicflow.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;

import java.util.List;

/**
 * On the last guide page, a released touch marks the guide as seen and opens the main screen.
 */
class GuideTouchListener implements View.OnTouchListener {
    final FlowMusicGuideActivity activity;

    GuideTouchListener(FlowMusicGuideActivity activity, List<View> views, GuidePagerAdapter adapter) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // apply updates the preferences in memory at once and writes them to disk in the
            // background, so the screen switch is not held up.
            activity.prefsEditor.putInt(MusicFlowApp.guidePageId, 1).putBoolean("is_first_come_app", true).apply();
            activity.startActivity(new Intent(activity, MusicMainActivity.class));
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            activity.finish();
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener, so the ACTION_UP arrives.
        return true;
    }
}
