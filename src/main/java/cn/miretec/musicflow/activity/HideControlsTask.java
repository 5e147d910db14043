/*
 * Reposts itself on mainHandler every 200 ms. While speechStopped is false, it marks listening,
 * shows the real album image and slides swipeImage out.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

class HideControlsTask implements Runnable {

    final MusicMainActivity activity;

    HideControlsTask(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mainHandler.postDelayed(this, 200);
        // The repost comes before removeCallbacks, so if delayedRunnable refers to this task, the
        // repost is cancelled at once.
        activity.mainHandler.removeCallbacks(activity.delayedRunnable);
        if (!activity.speechStopped) {
            activity.isListening = true;
            activity.albumCopyImage.setVisibility(View.GONE);
            activity.albumImage.setVisibility(View.VISIBLE);
            activity.swipeImage.slideOutLeft();
        }
    }
}
