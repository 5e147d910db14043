package cn.miretec.musicflow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import cn.miretec.musicflow.service.PlayerService;

/**
 * Test host: the music API server started once on a free port, and the phone's part that Robolectric
 * leaves out (time passing while worker threads answer, services that the app starts, media info).
 */
public final class Host {

	public static final String API;
	static {
		try {
			File records = File.createTempFile("records", ".json");
			records.delete();
			Process server = new ProcessBuilder("python3", "stubs/server/musicapi.py", "--port", "0",
					"--records", records.getPath()).redirectErrorStream(true).start();
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			API = "http://127.0.0.1:" + line.replaceAll("\\D", "");
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			System.setProperty("musicflow.api", API);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static ServiceController<PlayerService> service;
	private static MusicFlowApp app;

	private Host() {
	}

	/**
	 * Lets ms of time pass on the main looper in small steps, giving worker threads real time to
	 * answer, and runs each PlayerService start the app asks for. Every stream plays for 30 s
	 * after a 10 ms preparation, as a phone's decoder would.
	 */
	public static void pump(long ms) {
		if (app != MusicFlowApp.getInstance()) {
			app = MusicFlowApp.getInstance();
			service = null;
			ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(30000, 10));
		}
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent intent;
			while ((intent = shadowOf(MusicFlowApp.getInstance()).getNextStartedService()) != null) {
				if (service == null) {
					service = Robolectric.buildService(PlayerService.class, intent).create();
				}
				service.withIntent(intent).startCommand(0, 0);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The activity that the app started last from activity, or null. */
	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The phone's media store, holding the one photo at path. */
	public static class Media extends ContentProvider {
		public static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
