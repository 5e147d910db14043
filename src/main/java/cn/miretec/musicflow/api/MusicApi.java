/*
 * Wraps the music server's endpoints: most calls go through get, which appends URL-encoded
 * name/value pairs to baseUrl plus a path, while uploadPlayRecord posts a form instead, and every
 * raw reply passes through toRetStatus. That parser starts from status -1, copies the optional
 * fields, turns "list" into Track objects and "map" into StringTriple entries, and sets the real
 * status last, so a reply without a numeric status always ends as -1.
 */
package cn.miretec.musicflow.api;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.miretec.musicflow.dto.RetStatus;
import cn.miretec.musicflow.dto.StringTriple;

/**
 * Client of the music API: each call sends URL-encoded values and returns the reply as a
 * RetStatus, whose status is -1 on any failure.
 */
public class MusicApi extends HttpJsonRequest {

	/**
	 * One shared instance, created when the class loads; getInstance always returns it.
	 */
	private static final MusicApi instance = new MusicApi();

	public static MusicApi getInstance() {
		return instance;
	}

	/** Base URL, from the System property "musicflow.api". */
	public static String baseUrl() {
		// Read on each call, so changing the property redirects later requests; with it unset the
		// built-in default host is used.
		return System.getProperty("musicflow.api", "http://api.musicapp.example");
	}

	public RetStatus searchMusic(String keyword, String page, String pageSize, String category,
			String subcategory, String deviceId, String deviceUserName, String text, String timeZone,
			String clientTime, String artist, String song, String album, String opt1, String source,
			String channel, String opt2) {
		return get("/music/search", "keyword", keyword, "page", page, "pagesize", pageSize,
				"category", category, "subcategory", subcategory, "deviceid", deviceId,
				"deviceusername", deviceUserName, "text", text, "timezone", timeZone,
				"client_time", clientTime, "artist", artist, "song", song, "album", album,
				"opt1", opt1, "source", source, "channel", channel, "opt2", opt2);
	}

	public RetStatus getLyric(String id) {
		return get("/music/lyric", "id", id);
	}

	public RetStatus getInformation() {
		return get("/app/config");
	}

	public RetStatus uploadPlayRecord(String records) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("records", records == null ? "" : records));
		// Unlike the get-based calls this sends a form body, and a null records string goes out as
		// an empty field.
		return toRetStatus(postForm(baseUrl() + "/play/record", form));
	}

	public RetStatus fetchStatus(String url) {
		return toRetStatus(getJson(url));
	}

	public RetStatus getPlaylistInfo(String url) {
		return toRetStatus(getJson(url));
	}

	public RetStatus checkPlaylistName(String deviceId, String name) {
		return get("/playlist/check", "deviceid", deviceId, "name", name);
	}

	public RetStatus createPlaylist(String deviceId, String name, String sourceId) {
		return get("/playlist/create", "deviceid", deviceId, "name", name, "source_id", sourceId);
	}

	/**
	 * Trace: get("/music/lyric", "id", "a b") builds baseUrl() + "/music/lyric?id=a+b", since
	 * URLEncoder turns a space into '+'; a null value gives "id=", and a call with no pairs adds
	 * no '?'.
	 */
	private RetStatus get(String path, String... params) {
		StringBuilder url = new StringBuilder(baseUrl()).append(path);
		try {
			for (int i = 0; i < params.length; i += 2) {
				url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
			}
		} catch (Exception e) {
			// An odd number of params, whose last name has no value, or an encoding failure ends
			// here, and toRetStatus(null) gives status -1.
			return toRetStatus(null);
		}
		return toRetStatus(getJson(url.toString()));
	}

	private static String stringOrNull(JSONObject json, String key) {
		// isNull is true both for a missing key and for JSON null, so either case yields Java
		// null.
		return json.isNull(key) ? null : json.optString(key);
	}

	private static RetStatus toRetStatus(JSONObject json) {
		RetStatus ret = new RetStatus();
		ret.status = -1;
		if (json == null) {
			return ret;
		}
		try {
			// optInt yields 0 when count, is_login or is_favorite is absent or not a number.
			ret.count = json.optInt("count");
			ret.tag = stringOrNull(json, "tag");
			ret.play_name = stringOrNull(json, "play_name");
			ret.source_id = stringOrNull(json, "source_id");
			ret.is_login = json.optInt("is_login");
			ret.is_favorite = json.optInt("is_favorite");
			ret.obj = stringOrNull(json, "obj");
			JSONArray list = json.optJSONArray("list");
			if (list != null) {
				List<Track> tracks = new ArrayList<Track>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					Track track = new Track();
					track.id = item.optString("id");
					track.name = item.optString("name");
					track.artist = item.optString("artist");
					track.picture = item.optString("picture");
					// url stays null when missing, while the other Track fields come through
					// optString and are "" when absent.
					track.url = stringOrNull(item, "url");
					track.stream = item.optString("stream");
					tracks.add(track);
				}
				ret.listObj = tracks;
			}
			JSONObject map = json.optJSONObject("map");
			if (map != null) {
				Map<String, StringTriple> triples = new HashMap<String, StringTriple>();
				for (Iterator<String> keys = map.keys(); keys.hasNext();) {
					String key = keys.next();
					JSONObject entry = map.getJSONObject(key);
					StringTriple triple = new StringTriple();
					triple.setFirst(stringOrNull(entry, "first"));
					triple.setSecond(stringOrNull(entry, "second"));
					triple.setThird(stringOrNull(entry, "third"));
					triples.put(key, triple);
				}
				ret.map = triples;
			}
			// Read last and with getInt, so a missing or non-numeric status throws and the catch
			// restores -1, even though the fields above are already filled.
			ret.status = json.getInt("status");
		} catch (Exception e) {
			ret.status = -1;
		}
		return ret;
	}
}
