package cn.miretec.musicflow.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives playback control broadcasts for the main activity
class PlayerActionReceiver extends BroadcastReceiver {

    final MusicMainActivity activity;

    PlayerActionReceiver(MusicMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Evaluated against MusicMainActivity's class, so the null check below runs only when
     * assertions are enabled for that class.
     */
    private static final boolean assertionsOff = !MusicMainActivity.class.desiredAssertionStatus();

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        String songToLoad;
        // Every branch below calls equals on the action, so the action must be non-null.
        if (!assertionsOff && (intentAction == null)) throw new AssertionError();
        if (intentAction.equals("pauseSong")) {
            activity.swipeImage.slideOutLeft();
        }
        if (intentAction.equals("restartSong")) {
            activity.swipeImage.restoreViews();
        }
        if (intentAction.equals("nextSong")) {
            activity.swipeImage.restoreViews();
            songToLoad = activity.getPlayerManager().getPlayList().getSelectedTrack().getTrack().getId();
            // Lyrics are fetched on a new thread only when the selected track id differs from
            // lastSongId. coverUrl is refreshed on every nextSong, even for a repeated id.
            if (!songToLoad.equals(activity.lastSongId)) {
                new Thread(new LyricsLoader(activity, songToLoad)).start();
                activity.lastSongId = songToLoad;
            }
            activity.coverUrl = activity.getPlayerManager().getPlayList().getSelectedTrack().getTrack().getPicture();
        }
        if (intentAction.equals("startSpeak")) {
            activity.startListening();
        }
        if (intentAction.equals("cancelButton")) {
            activity.swipeImage.slideOutLeft();
        }
    }
}
