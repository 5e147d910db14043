/*
 * Every 100 ms while the player is playing, reports the position in seconds to the engine's
 * listener and re-registers the player with the app. The chain ends by itself once playback stops
 * or the player is gone, and play restarts it.
 */
package cn.miretec.musicflow.player;

import cn.miretec.musicflow.MusicFlowApp;

class ProgressUpdater implements Runnable {
    final PlayerEngine engine;

    ProgressUpdater(PlayerEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (this.engine.listener != null && this.engine.trackPlayer != null) {

            if (this.engine.trackPlayer.isPlaying()) {
                int position = this.engine.trackPlayer.getCurrentPosition();
                this.engine.listener.onProgress(position / 1000); // notify position in seconds
                MusicFlowApp app = MusicFlowApp.getInstance();
                app.setMediaPlayer(engine.trackPlayer);
                this.engine.handler.postDelayed(this, 100);
            }
        }
    }
}
