/*
 * Passes MediaPlayer buffering progress, as a percentage, to the engine's listener. It reads the
 * listener on every callback and skips the call when it is null.
 */
package cn.miretec.musicflow.player;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final PlayerEngine engine;

    BufferingListener(PlayerEngine player) {
        this.engine = player;

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (engine.listener != null) {
            engine.listener.onBufferUpdate(percent);
        }
    }
}
