/*
 * Dismisses the first-run guide on tap: fades and hides it, then saves is_first_come_app as false
 * so MusicMainHandler case 3 stops re-arming the hint.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

class FirstRunHintClickListener implements View.OnClickListener {

    final MusicMainHandler handler;

    FirstRunHintClickListener(MusicMainHandler mainHandler) {
        handler = mainHandler;
    }

    @Override
    public void onClick(View view) {
        handler.activity.fadeOutGuideAnimator.start();
        handler.activity.firstGuideLayout.setVisibility(View.GONE);
        handler.activity.prefsEditor.putBoolean("is_first_come_app", false);
        handler.activity.prefsEditor.apply();
    }
}
