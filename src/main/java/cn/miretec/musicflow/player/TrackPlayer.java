package cn.miretec.musicflow.player;

import android.media.MediaPlayer;

import cn.miretec.musicflow.api.PlaylistEntry;

/**
 * MediaPlayer that carries the entry it was built for, plus the preparing and pendingStart flags
 * read by the engine and listeners.
 */
class TrackPlayer extends MediaPlayer {
    final PlayerEngine engine;

    public PlaylistEntry entry;
    public boolean preparing = false;
    public boolean pendingStart = false;

    TrackPlayer(PlayerEngine engine) {
        super();
        this.engine = engine;
    }
}
