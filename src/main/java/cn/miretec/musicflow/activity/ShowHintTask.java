package cn.miretec.musicflow.activity;

import android.view.View;

class ShowHintTask implements Runnable {

    final MusicMainActivity activity;

    ShowHintTask(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    // The repost is removed again on the next line, as showHintRunnable is this task, so it runs
    // once per post.
    activity.hintHandler.postDelayed(this, 2000);
    activity.hintHandler.removeCallbacks(activity.showHintRunnable);
    activity.firstGuideLayout.setVisibility(View.VISIBLE);
    activity.fadeInGuideAnimator.start();
}

}
