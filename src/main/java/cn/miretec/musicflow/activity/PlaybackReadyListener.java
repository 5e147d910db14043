package cn.miretec.musicflow.activity;

import android.view.View;

import cn.miretec.musicflow.MusicFlowApp;

class PlaybackReadyListener extends com.a.a.c {
    final PanelSlideListener owner;

    PlaybackReadyListener(PanelSlideListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.a.a.a_2 animator) {
        owner.listener.tipNextImage.setVisibility(View.GONE);
        owner.listener.firstResume = true;
        MusicFlowApp.getInstance().setProgressBar(
                owner.listener.progressBar);
        owner.listener.progressBar.setVisibility(View.VISIBLE);
        owner.listener.progressBar.setProgress(0);

        owner.listener.progressBar.postInvalidate();
        owner.listener.getPlayerManager().play();
        owner.listener.animationImageView.setVisibility(View.GONE);
        // reset lyrics loading state
        owner.listener.retryCount = 0;
        owner.listener.loadedCount = 0;
        owner.listener.dialogChoice = 0;
        MusicFlowApp.getInstance().setLimit(0);
        MusicFlowApp.getInstance().setOffset(0);
        MusicFlowApp.getInstance().setRetryCount(0);
        String currentSongId = owner.listener.getPlayerManager().getPlaylist()
                .getSelectedTrack().getTrack().getId();
        if (!currentSongId.equals(owner.listener.lastSongId)) {
            Thread lyricsThread = new Thread(new LyricsLoader(owner.listener,
                    currentSongId));
            lyricsThread.start();

            owner.listener.lastSongId = currentSongId;
        }
    }
}
