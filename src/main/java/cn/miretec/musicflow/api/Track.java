package cn.miretec.musicflow.api;

/**
 * One track of a MusicApi reply. Every field but url defaults to "".
 */
public class Track {
	String id = "";
	String name = "";
	String artist = "";
	String picture = "";
	String url;
	String stream = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	public String getPicture() {
		return picture;
	}

	public String getUrl() {
		return url;
	}

	public String getStream() {
		return stream;
	}
}
