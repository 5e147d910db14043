/*
 * Keeps tracks in insertion order with a selection cursor; selectNext and selectPrev move the
 * cursor modulo the size, and adding tracks never moves it.
 */
package cn.miretec.musicflow.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered entries with one selected index; selection starts at 0 and wraps both ways.
 */
public class PlayList {

	public enum PlaylistPlaybackMode {
		NORMAL, REPEAT, SHUFFLE_AND_REPEAT
	}

	private final List<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
	private int selected = 0;
	private PlaylistPlaybackMode mode = PlaylistPlaybackMode.NORMAL;

	public void addTrack(Track track) {
		entries.add(new PlaylistEntry(track));
	}

	/**
	 * Each element of the raw list is cast to Track, so a non-Track element throws
	 * ClassCastException after the earlier ones were already added.
	 */
	public void addTracks(List tracks) {
		for (Object track : tracks) {
			addTrack((Track) track);
		}
	}

	public PlaylistEntry getTrack(int index) {
		return entries.get(index);
	}

	public int size() {
		return entries.size();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public PlaylistEntry getSelectedTrack() {
		return entries.isEmpty() ? null : entries.get(selected);
	}

	public int getSelectedIndex() {
		return selected;
	}

	public void selectNext() {
		if (!entries.isEmpty()) {
			selected = (selected + 1) % entries.size();
		}
	}

	public void selectPrev() {
		if (!entries.isEmpty()) {
			// Adding the size before the modulo keeps the result non-negative: with 3 entries and
			// selected 0, (0 - 1 + 3) % 3 = 2, the last entry.
			selected = (selected - 1 + entries.size()) % entries.size();
		}
	}

	public boolean isLastTrackOnList() {
		// On an empty list selected is 0 and size - 1 is -1, so this is false.
		return selected == entries.size() - 1;
	}

	public PlaylistPlaybackMode getPlaylistPlaybackMode() {
		return mode;
	}
}
