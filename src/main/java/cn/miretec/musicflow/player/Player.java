package cn.miretec.musicflow.player;

import cn.miretec.musicflow.api.PlayList;

/**
 * Playback control shared by PlayerEngine and the app's PlaybackController facade.
 */
public interface Player {
	PlayList getPlayList();

	void setPlayList(PlayList playList);

	void setListener(PlayerListener listener);

	void play();

	void pause();

	boolean isPlaying();

	void playNext();

	void playPrevious();

	void stop();
}
