package cn.miretec.musicflow.activity;

import android.view.View;

class ShowHintTask implements Runnable {

    final MusicMainActivity activity;

    ShowHintTask(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    // Reposts itself every 2000 ms on backgroundHandler and cancels showHintRunnable on each run.
    activity.backgroundHandler.postDelayed(this, 2000);
    activity.backgroundHandler.removeCallbacks(activity.showHintRunnable);
    activity.firstGuideLayout.setVisibility(View.VISIBLE);
    activity.fadeInGuideAnimator.start();
}

}
