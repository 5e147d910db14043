/*
 * Decides what happens when a track finishes. On the last entry of a list whose mode is neither
 * REPEAT nor SHUFFLE_AND_REPEAT, the engine stops. Otherwise playNext records the finished track
 * and moves on.
 */
package cn.miretec.musicflow.player;

import android.media.MediaPlayer;

import cn.miretec.musicflow.api.PlayList.PlaylistPlaybackMode;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final PlayerEngine engine;

    CompletionListener(PlayerEngine player) {
        this.engine = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.engine.playList.isLastTrackOnList() && this.engine.playList.getPlaylistPlaybackMode() != PlaylistPlaybackMode.REPEAT
                && this.engine.playList.getPlaylistPlaybackMode() != PlaylistPlaybackMode.SHUFFLE_AND_REPEAT) {
            this.engine.stop();
        } else {
            this.engine.playNext();
        }
    }
}
