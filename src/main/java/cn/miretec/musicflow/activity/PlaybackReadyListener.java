/*
 * At the end of its animation, moves the main screen on to the next track. It hides the tip and
 * animation images, registers and resets the progress bar, and calls playNext. It also zeroes the
 * share counters on both the activity and the application object.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

import cn.miretec.musicflow.MusicFlowApp;

class PlaybackReadyListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final PanelSlideListener owner;

    PlaybackReadyListener(PanelSlideListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        owner.activity.tipNextImage.setVisibility(View.GONE);
        owner.activity.firstResume = true;
        MusicFlowApp.getInstance().setProgressBar(
                owner.activity.progressBar);
        owner.activity.progressBar.setVisibility(View.VISIBLE);
        owner.activity.progressBar.setProgress(0);

        owner.activity.progressBar.postInvalidate();
        // Runs before the selected track is read below, so the lyrics check uses the track that
        // playNext leaves selected.
        owner.activity.getPlayerManager().playNext();
        owner.activity.animationImageView.setVisibility(View.GONE);
        // reset the per-track share counters
        owner.activity.weixinShareCount = 0;
        owner.activity.pengyouShareCount = 0;
        owner.activity.weiboShareCount = 0;
        MusicFlowApp.getInstance().setWeixinShareCount(0);
        MusicFlowApp.getInstance().setPengyouShareCount(0);
        MusicFlowApp.getInstance().setWeiboShareCount(0);
        String currentSongId = owner.activity.getPlayerManager().getPlayList()
                .getSelectedTrack().getTrack().getId();
        // Same lastSongId check as in MainPlaybackListener, so one track's lyrics are loaded only
        // once.
        if (!currentSongId.equals(owner.activity.lastSongId)) {
            Thread lyricsThread = new Thread(new LyricsLoader(owner.activity,
                    currentSongId));
            lyricsThread.start();

            owner.activity.lastSongId = currentSongId;
        }
    }
}
