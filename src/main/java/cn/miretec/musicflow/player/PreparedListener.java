package cn.miretec.musicflow.player;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final PlayerEngine engine;
    final TrackPlayer track;

    PreparedListener(PlayerEngine player, TrackPlayer track) {
        this.engine = player;
        this.track = track;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // The flag is cleared once preparation completes.
        this.track.preparing = false;

        // A prepare that finishes after the list was cleared, for an entry no longer selected, or
        // with no pending start, starts nothing.
        if (this.engine.playList != null
                && this.engine.playList.getSelectedTrack() == this.track.entry && this.track.pendingStart) {
            this.track.pendingStart = false;
            this.engine.play();
        }
    }
}
