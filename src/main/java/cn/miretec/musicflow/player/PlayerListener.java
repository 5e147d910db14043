/*
 * Callback contract for the engine's observer: progress arrives in seconds, buffering as a
 * percentage, and isReady gates each play call.
 */
package cn.miretec.musicflow.player;

import cn.miretec.musicflow.api.PlaylistEntry;

public interface PlayerListener {
    void onBufferUpdate(int percent);

    void onError();

    boolean isReady();

    void onPause();

    void onProgress(int position);

    void onStop();

    void onTrackChanged(PlaylistEntry newTrack);

}
