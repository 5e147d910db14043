/*
 * Robolectric tests that drive MusicMainActivity from a shake through a typed search into
 * playback, then check paging, play records, stream errors, track completion and pausing during
 * preparation. Each test builds the screen, then moves time forward with Host.pump, which steps
 * the main looper and starts any PlayerService the app requests, while the app's requests go to
 * the server whose address Host stores in the musicflow.api property. All tests share the
 * MusicFlowApp singleton and the ShadowMediaPlayer media info provider, so durations set by one
 * test hold until Host.pump sees a new app instance and resets them to 30 s.
 */
package cn.miretec.musicflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import cn.miretec.musicflow.activity.MusicMainActivity;
import cn.miretec.musicflow.api.MusicApi;
import cn.miretec.musicflow.api.PlayList;
import cn.miretec.musicflow.dao.PlayRecordDao;
import cn.miretec.musicflow.dto.PlayRecordDto;
import cn.miretec.musicflow.dto.RetStatus;
import cn.miretec.musicflow.player.Player;
import cn.miretec.musicflow.player.PlayerEngine;
import cn.miretec.musicflow.util.LyricsFileWriter;
import cn.miretec.musicflow.widget.CircleProgressBar;
import cn.miretec.musicflow.widget.LrcView;

/** Issue 3: search and play from the main screen, with the rules the chain rests on. */
@RunWith(RobolectricTestRunner.class)
public class SearchPlayTest {

	/**
	 * The singleton is read once per test instance; Host.pump compares against the same instance
	 * to decide when to reset its service and media info.
	 */
	private final MusicFlowApp app = MusicFlowApp.getInstance();
	/**
	 * Registered on the SensorManager in open() before the activity is built, so the activity's
	 * shake listener can find an accelerometer when it starts.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private MusicMainActivity main;
	/**
	 * Wall-clock milliseconds of the last shake sent; it starts at 0, so the first search of a
	 * test never waits.
	 */
	private long lastShake;

	private void open() {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		// setup() runs create, start and resume; the pump after it gives the startup requests on
		// worker threads time to answer.
		main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
		Host.pump(1000);
	}

	/** Shakes the phone (ShakeListener takes one shake a second of real time), types text and searches. */
	private void search(String text) throws InterruptedException {
		// Waits until 1100 ms have passed since the last shake; for example with lastShake at 1000
		// and now at 1500 it sleeps 600 ms, and Math.max turns a negative wait into 0 when enough
		// time has already gone by.
		Thread.sleep(Math.max(0, lastShake + 1100 - System.currentTimeMillis()));
		lastShake = System.currentTimeMillis();
		// A reading of 30 on every axis goes to all registered listeners, which is what opens the
		// search layout checked next.
		shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 30, 30, 30 }).build());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_search_song_layout).getVisibility());
		EditText box = main.findViewById(R.id.et_search_song);
		box.setText(text);
		// the keyboard's labelled key sends the action id bound to its label
		box.onEditorAction(box.getImeActionId());
		// Two seconds let the search request come back, the list be set and the first track start
		// preparing.
		Host.pump(2000);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The server's covers are 64 pixels wide, the default cover 280. */
	private Bitmap cover(int id) {
		// The cast holds only while the view shows a BitmapDrawable; any other drawable makes it
		// throw ClassCastException.
		return ((BitmapDrawable) ((ImageView) main.findViewById(id)).getDrawable()).getBitmap();
	}

	private PlayList list() {
		return app.getPlayerController().getPlayList();
	}

	@Test
	public void onlineStartUploadsRecordsAndFetchesConfig() throws Exception {
		PlayRecordDao dao = new PlayRecordDao(app);
		// The table must exist before the insert, since the screen has not yet been opened to
		// create it.
		dao.createTable();
		PlayRecordDto record = new PlayRecordDto();
		record.setMusic_info_id("upload-check");
		dao.insert(record);
		open();
		// The \A delimiter makes Scanner return the whole response as one token; passing it as the
		// message shows the server's records when the check fails.
		String kept = new Scanner(new URL(Host.API + "/play/records").openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(kept, kept.contains("upload-check"));
		// Uploaded records are removed locally, so the table is empty once the upload has
		// finished.
		assertTrue(dao.getAllRecords().isEmpty());

		search("周杰伦");
		assertEquals("周杰伦的歌来啦，听听看！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineNoticeEndsTheScreen() {
		// A null active network makes the activity see no connection, so setup() below raises the
		// no_internet dialog.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click may post its finishing work, so the looper is pumped before isFinishing is
		// checked.
		Host.pump(100);
		assertTrue(main.isFinishing());
	}

	@Test
	public void typedSearchPlaysTheArtistWithLyrics() throws Exception {
		open();
		// Eight-second tracks keep the wait for the second one short.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 10));
		search("陈奕迅");
		assertEquals(main.getString(R.string.slide_to_speak_English), ((Button) main.findViewById(R.id.btn_language)).getText());
		assertTrue(main.findViewById(R.id.btn_quit_time).hasOnClickListeners());
		Host.pump(5000);
		assertTrue(app.player instanceof PlayerEngine);
		assertTrue(app.getPlayerController().isPlaying());
		assertEquals("十年", text(R.id.song_name));
		assertEquals("陈奕迅", text(R.id.artist_name));
		CircleProgressBar ring = main.findViewById(R.id.circleProgressbar);
		assertEquals(View.VISIBLE, ring.getVisibility());
		// The ring's maximum is the track duration in milliseconds, 8000 here.
		assertEquals(8000, ring.getMaxProgress());
		assertEquals(64, cover(R.id.album_image_view).getWidth());
		assertEquals(64, cover(R.id.album_copy_image_view).getWidth());
		// The fetched lyrics are written under the track's id in the app's external lyrics folder.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/cn.miretec.musicflow/lyrics/t06.lrc").exists());
		// lyrics saved under Chinese names keep them, one file each
		LyricsFileWriter writer = new LyricsFileWriter(app);
		// saveLrcFile returns the written path, so two titles must produce two different files.
		assertTrue(writer.saveLrcFile("晴天", "[00:00.00]晴天").endsWith("/晴天.lrc"));
		assertTrue(writer.saveLrcFile("雨天", "[00:00.00]雨天").endsWith("/雨天.lrc"));
		assertEquals("车站的灯还亮着", ((LrcView) main.findViewById(R.id.mLrcView)).getCurrentLine());
		assertEquals(View.GONE, main.findViewById(R.id.tv_no_lrc_tip).getVisibility());

		Host.pump(3000);
		assertEquals("浮夸", text(R.id.song_name));
		// The second track has no lyrics, so the no-lyrics tip is shown again.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_lrc_tip).getVisibility());
	}

	@Test
	public void emptyUnknownOrFailedSearchToasts() throws Exception {
		open();
		search("");
		// Empty text produces no_content; a keyword with no match produces song_not_found.
		assertEquals(main.getString(R.string.no_content), ShadowToast.getTextOfLatestToast());
		search("zzzz");
		assertEquals(main.getString(R.string.song_not_found), ShadowToast.getTextOfLatestToast());
		// Clearing the toasts keeps the last assertion from passing on the song_not_found toast
		// shown just above.
		ShadowToast.reset();
		// Nothing listens on port 1, so the search request fails; the finally block restores the
		// real address even if search throws.
		System.setProperty("musicflow.api", "http://127.0.0.1:1");
		try {
			search("周杰伦");
		} finally {
			System.setProperty("musicflow.api", Host.API);
		}
		assertEquals(main.getString(R.string.song_not_found), ShadowToast.getTextOfLatestToast());
	}

	/** The server pages with pagesize; the app's page size is set to match a two-track first page. */
	@Test
	public void nextAtSecondToLastTrackFetchesNextPageThenAdvances() throws Exception {
		open();
		// The first page is fetched directly rather than through the screen, so the list starts
		// with exactly two tracks.
		RetStatus first = MusicApi.getInstance().searchMusic("周杰伦", "1", "2", "0", "0", "", "", "", "", "", "", "", "",
				"0", "1", "", "0");
		PlayList playList = new PlayList();
		playList.addTracks(first.getListObj());
		// Page size, keyword and total are what the controller uses to request the following page
		// by itself.
		app.pageLimit = "2";
		app.setKeyword("周杰伦");
		app.setTrackTotal(first.getCount());
		app.getPlayerController().setPlayList(playList);
		app.getPlayerController().play();
		Host.pump(500);
		// From index 0 of a two-track list, next is the second-to-last move, which fetches page
		// two: size goes 2 to 4 with index 1 selected.
		app.getPlayerController().playNext();
		Host.pump(1000);
		assertEquals(4, playList.size());
		assertEquals(1, playList.getSelectedIndex());
		assertEquals("七里香", text(R.id.song_name));
		// At index 1 of 4 no page is fetched, so the size stays 4 and only the index advances.
		app.getPlayerController().playNext();
		Host.pump(500);
		assertEquals(4, playList.size());
		assertEquals(2, playList.getSelectedIndex());
	}

	@Test
	public void playRecordKeepsRateSharesAndPausesUnderTheDurationCap() throws Exception {
		// a phone that refuses its hardware ID: records are still made, without it
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		open();
		search("周杰伦");
		Player player = app.getPlayerController();
		// Two pause and play cycles give the pause count of 2 expected in the record.
		for (int i = 0; i < 2; i++) {
			player.pause();
			Host.pump(500);
			player.play();
			Host.pump(100);
		}
		app.setWeixinShareCount(1);
		app.setPengyouShareCount(2);
		app.setWeiboShareCount(3);
		// At 11000 ms of a 30000 ms track, playing time is 11 s and the rate is 11 / 30 = 0.3667,
		// kept as 0.37.
		app.getMediaPlayer().seekTo(11000);
		Host.pump(100);
		// Leaving the track writes its record, together with the share counts set above.
		player.playNext();
		Host.pump(500);
		List records = new PlayRecordDao(app).getAllRecords();
		assertEquals(1, records.size());
		PlayRecordDto r = (PlayRecordDto) records.get(0);
		assertEquals("t01 30 11 0.37 2 1 2 3", r.getMusic_info_id() + " " + r.getDuration() + " " + r.getPlaying_time() + " "
				+ r.getPlaying_rate() + " " + r.getPause_num() + " " + r.getWeixin_share() + " " + r.getPengyou_share() + " "
				+ r.getWeibo_share());

		player.pause();
		Host.pump(500);
		player.play();
		// Tracks prepared from here on report 100000000 ms; after the next two skips, only one
		// record is added, the one that carries the single pause made above.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000000, 10));
		player.playNext();
		Host.pump(500);
		player.playNext();
		records = new PlayRecordDao(app).getAllRecords();
		assertEquals(2, records.size());
		assertEquals("1", ((PlayRecordDto) records.get(1)).getPause_num());
	}

	@Test
	public void threeQuickStreamErrorsOrOneMediaErrorStopPlayback() throws Exception {
		open();
		search("周杰伦");
		for (int i = 0; i < 3; i++) {
			// Three -1 errors in a row leave the selection at index 2 with playback stopped.
			shadowOf(app.getMediaPlayer()).invokeErrorListener(-1, 0);
		}
		Host.pump(200);
		assertEquals(2, list().getSelectedIndex());
		assertFalse(app.getPlayerController().isPlaying());
		// One second of real time passes so the single error below is not counted with the three
		// before it.
		Thread.sleep(1000);
		app.getPlayerController().play();
		Host.pump(200);
		shadowOf(app.getMediaPlayer()).invokeErrorListener(-1, 0);
		Host.pump(200);
		assertEquals(3, list().getSelectedIndex());
		assertTrue(app.getPlayerController().isPlaying());
		// Error code 1 stops playback without moving to another track.
		shadowOf(app.getMediaPlayer()).invokeErrorListener(1, 0);
		Host.pump(200);
		assertEquals(3, list().getSelectedIndex());
		assertFalse(app.getPlayerController().isPlaying());
	}

	@Test
	public void completionStopsAtTheLastTrack() throws Exception {
		open();
		search("Hello");
		assertEquals(2, list().size());
		shadowOf(app.getMediaPlayer()).invokeCompletionListener();
		Host.pump(200);
		assertEquals(1, list().getSelectedIndex());
		assertTrue(app.getPlayerController().isPlaying());
		// At the last of two tracks completion selects nothing new and stops playback.
		shadowOf(app.getMediaPlayer()).invokeCompletionListener();
		Host.pump(200);
		assertEquals(1, list().getSelectedIndex());
		assertFalse(app.getPlayerController().isPlaying());
	}

	/** A track still preparing is not started (PlayerEngine's preparing flag); a pause then holds it. */
	@Test
	public void pauseWhilePreparingHoldsTheTrack() throws Exception {
		open();
		// A 3000 ms preparation outlasts the 2 s pump in search, so the track is still preparing
		// when the checks run.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 3000));
		search("Hello");
		assertFalse(app.getPlayerController().isPlaying());
		// Pausing during preparation keeps the track from starting once preparation ends within
		// the next 3 s.
		app.getPlayerController().pause();
		Host.pump(3000);
		assertFalse(app.getPlayerController().isPlaying());
		app.getPlayerController().play();
		Host.pump(100);
		assertTrue(app.getPlayerController().isPlaying());

		// an empty list set while the next track prepares: its end starts nothing
		search("Hello");
		// The empty list replaces the one whose track is still preparing, so when that preparation
		// ends nothing plays.
		app.getPlayerController().setPlayList(new PlayList());
		Host.pump(3000);
		assertFalse(app.getPlayerController().isPlaying());
	}
}
