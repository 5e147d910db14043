/*
 * Reacts to player events for the main screen. On a track change it fills in song and artist texts
 * and loads the current cover and the next track's cover into two image views. It also starts a
 * lyrics load when the track id differs from the last one seen. Progress events move the progress
 * bar from the shared MediaPlayer and move the lyrics view from the reported seconds, while a
 * pause slides the swipe image out to the left. lastSongId is shared with PlaybackReadyListener,
 * so the lyrics for a given id are loaded by whichever runs first.
 */
package cn.miretec.musicflow.activity;

import android.media.MediaPlayer;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.api.PlaylistEntry;
import cn.miretec.musicflow.player.PlayerListener;

import com.nostra13.universalimageloader.core.ImageLoader;

class MainPlaybackListener implements PlayerListener {

    final MusicMainActivity activity;

    MainPlaybackListener(MusicMainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onTrackChanged(PlaylistEntry trackMetadata) {
        activity.songNameText.setText(trackMetadata.getTrack().getName());
        activity.tvSongNameText.setText(trackMetadata.getTrack().getName());
        String strArtist = trackMetadata.getTrack().getArtist();

        // Artist names over 28 characters are cut to 28 and given "...", so a 30-character name
        // shows as 31 characters.
        if (strArtist.length() > 28) {
            activity.artistNameText.setText(strArtist.substring(0, 28) + "...");
            activity.tvArtistNameText.setText(strArtist.substring(0, 28) + "...");

        } else {
            activity.artistNameText.setText(strArtist);
            activity.tvArtistNameText.setText(strArtist);
        }

        activity.playList = MusicFlowApp.getInstance()
                .getPlayList();

        activity.coverUrl = trackMetadata.getTrack()
                .getPicture();
        // Index after the selected one, wrapping to 0: with 5 tracks and index 4 selected, (4 + 1)
        // % 5 = 0.
        int nextIndex = (activity.getPlayerManager().getPlayList()
                .getSelectedIndex() + 1)
                % activity.getPlayerManager().getPlayList().size();
        String nextCoverUrl = activity.getPlayerManager().getPlayList()
                .getTrack(nextIndex).getTrack().getPicture();

        // An exception from starting either image load is printed and skipped; the texts above are
        // already updated.
        try {
            ImageLoader.getInstance()
                    .displayImage(activity.coverUrl, activity.albumImage,
                            activity.displayOptions,
                            new CoverLoadListener(this));
            ImageLoader.getInstance()
                    .displayImage(nextCoverUrl,
                            activity.albumCopyImage, activity.displayOptions,
                            new ThumbLoadListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String currentSongID = activity.getPlayerManager().getPlayList()
                .getSelectedTrack().getTrack().getId();
        if (!currentSongID.equals(activity.lastSongId)) {
            Thread lyricsThread = new Thread(new LyricsLoader(activity,
                    currentSongID));
            lyricsThread.start();
            activity.lastSongId = currentSongID;
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onBufferUpdate(int pct) {

    }

    @Override
    public void onPause() {
        activity.swipeImage.slideOutLeft();
    }

    @Override
    public void onError() {

    }

    @Override
    public void onProgress(int seconds) {
        MediaPlayer mp = MusicFlowApp.getInstance().getMediaPlayer();
        // Skipped until the player reports a positive duration. The bar works in milliseconds from
        // the player, while the lyrics view gets whole seconds times 1000.
        if (mp.getDuration() > 0) {
            int duration = mp.getDuration();
            activity.progressBar.setMaxProgress(duration);

            int curPosition = mp.getCurrentPosition();

            activity.progressBar.setProgress(curPosition);
            activity.progressBar.postInvalidate();

            activity.lrcView.updateTime(seconds * 1000, activity.lrcView);
        }
    }

    @Override
    public void onStop() {
    }

}
