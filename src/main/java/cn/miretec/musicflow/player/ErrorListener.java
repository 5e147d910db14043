/*
 * Handles MediaPlayer errors for the engine. An unknown media error notifies the listener and
 * stops at once. Code -1 is counted within a one-second window kept in the engine's lastErrorTime
 * and errorCount, and a third such error inside that window aborts playback. Returning true marks
 * an error as handled; false lets MediaPlayer go on to call its completion listener.
 */
package cn.miretec.musicflow.player;

import android.media.MediaPlayer;
import android.util.Log;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final PlayerEngine engine;

    ErrorListener(PlayerEngine player) {
        this.engine = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w("cn.miretec.musicflow", "PlayerEngineImpl fail, what (" + what + ") extra (" + extra + ")");
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN: // unknown media error
                if (engine.listener != null) {
                    engine.listener.onError();
                }
                engine.stop();
                return true;
            case -1:
                long now = System.currentTimeMillis();
                // Example: errors at 0, 400 and 900 ms give counts 1, 2 and 3, so the third one
                // stops playback. lastErrorTime moves only on a reset, so an error at 1500 ms
                // starts a new window at count 1.
                if (now - engine.lastErrorTime > 1000) {
                    engine.errorCount = 1;
                    engine.lastErrorTime = now;
                    Log.w("cn.miretec.musicflow", "PlayerEngineImpl " + engine.errorCount + " fail within FAIL_TIME_FRAME");
                } else {
                    engine.errorCount += 1;
                    if (engine.errorCount > 2) {
                        Log.w("cn.miretec.musicflow", "PlayerEngineImpl too many fails, aborting playback");
                        if (engine.listener != null) {
                            engine.listener.onError();
                        }
                        engine.stop();
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }
}
