package cn.miretec.musicflow.api;

/**
 * A track's place in a PlayList.
 */
public class PlaylistEntry {
	private final Track track;

	public PlaylistEntry(Track track) {
		this.track = track;
	}

	public Track getTrack() {
		return track;
	}
}
