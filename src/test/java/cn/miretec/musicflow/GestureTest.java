/*
 * Robolectric tests of the main screen. Helpers open MusicMainActivity, shake the phone for the
 * search panel, search to start playback, send drags to the cover through the window, and slide
 * the sleep-timer bar. Each test then checks the tips, the cover's translation, the player's
 * state, the playlist index, the lyrics or the timer texts. drag stores where and when the finger
 * went down, and lift reuses those values, so each lift must follow a drag. Host.pump lets the
 * queued work and animations run between steps.
 */
package cn.miretec.musicflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import cn.miretec.musicflow.activity.MusicMainActivity;
import cn.miretec.musicflow.widget.LrcView;

/** Issue 5: cover gestures, headset and back keys, player broadcasts and the sleep timer, on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
	private MusicMainActivity main;
	private SensorManager sensors;
	/**
	 * This is the time of the last event sent by drag. lift sends its up event 16 ms after it.
	 */
	private long time;
	private float x0, y0;

	/** Opens the main screen and shakes the phone for the search panel. */
	private void openPanel() {
		sensors = (SensorManager) MusicFlowApp.getInstance().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
		// The screen gets half a second to settle before the shake.
		Host.pump(500);
		shake();
	}

	/** Types a search that the catalog answers and sends it with the keyboard's search key. */
	private void search() {
		EditText search = main.findViewById(R.id.et_search_song);
		search.setText("周杰伦");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Two seconds let the search answer come back and playback start.
		Host.pump(2000);
		assertTrue(player().isPlaying());
		assertEquals("晴天", text(R.id.song_name));
	}

	private void playSearch() {
		openPanel();
		search();
	}

	private void shake() {
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {25, 5, 9}).build());
		Host.pump(200);
	}

	/** A second later the user shakes again for the panel and taps the timer button. */
	private void openTimer() throws InterruptedException {
		Thread.sleep(1000);
		shake();
		main.findViewById(R.id.btn_quit_time).performClick();
	}

	/** A finger down on the cover, moved by (dx, dy) in steps 16 ms apart, through the window. */
	private void drag(float dx, float dy, int steps) {
		View cover = main.findViewById(R.id.album_image_view);
		int[] at = new int[2];
		cover.getLocationInWindow(at);
		// The finger goes down at the cover's centre, but never left of x = 5. This keeps the down
		// inside the window when the cover has been moved far off to the left, as after a pause.
		x0 = Math.max(at[0] + cover.getWidth() / 2f, 5);
		y0 = at[1] + cover.getHeight() / 2f;
		long down = time = SystemClock.uptimeMillis();
		View window = main.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= steps; i++) {
			time += 16;
			// For example, dx = -90 in 6 steps moves the finger 15 px at a time, over 96 ms.
			window.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x0 + dx * i / steps, y0 + dy * i / steps, 0));
		}
	}

	/** The finger lifts where the drag left it; then the animations run out. */
	private void lift(float dx, float dy) {
		main.getWindow().getDecorView()
				.dispatchTouchEvent(MotionEvent.obtain(time, time + 16, MotionEvent.ACTION_UP, x0 + dx, y0 + dy, 0));
		// Two seconds let the release animations finish before the tests check the result.
		Host.pump(2000);
	}

	/** Drags the timer bar's thumb from one position to another and lets go. */
	private void slideTimer(int from, int to) {
		SeekBar bar = main.findViewById(R.id.seekBar01);
		float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		// The bar spans 60 minutes across its padded width. On a bar 600 px wide inside the
		// padding, minute 20 is 200 px past the left padding.
		float fromX = bar.getPaddingLeft() + from * width / 60, toX = bar.getPaddingLeft() + to * width / 60;
		long down = SystemClock.uptimeMillis();
		// The fixed y of 20 is taken within the bar's own coordinates, because the events go
		// straight to the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, toX, 20, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 20, 0));
	}

	private cn.miretec.musicflow.player.Player player() {
		return MusicFlowApp.getInstance().getPlayerController();
	}

	private int visibility(int id) {
		return main.findViewById(id).getVisibility();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private float coverX() {
		return main.findViewById(R.id.album_image_view).getTranslationX();
	}

	@Test
	public void leftSwipePausesAndRightSwipeOrTapResumes() {
		playSearch();
		// The pause tip shows while the finger is still down, before any commit.
		drag(-90, 0, 6);
		assertEquals(View.VISIBLE, visibility(R.id.tip_pause));
		lift(-90, 0);
		assertFalse(player().isPlaying());
		assertEquals(View.GONE, visibility(R.id.tip_pause));
		// After the pause, the cover stays pushed off to the left rather than returning.
		assertTrue(coverX() < -150);

		drag(90, 0, 6);
		assertEquals(View.VISIBLE, visibility(R.id.tip_play));
		lift(90, 0);
		assertTrue(player().isPlaying());
		assertEquals(View.GONE, visibility(R.id.tip_play));
		// Dragging right from the paused position resumes playback and puts the cover back in
		// place.
		assertEquals(0f, coverX(), 0f);

		drag(-90, 0, 6);
		lift(-90, 0);
		assertFalse(player().isPlaying());
		// A drag with no steps is a plain tap, which also resumes playback.
		drag(0, 0, 0);
		lift(0, 0);
		assertTrue(player().isPlaying());
		assertEquals(0f, coverX(), 0f);
	}

	@Test
	public void downSwipePlaysNextSongWithItsLyrics() {
		playSearch();
		drag(0, 140, 8);
		assertEquals(View.VISIBLE, visibility(R.id.tip_next));
		// During the down drag, a copy of the cover is shown along with the next-song tip.
		assertEquals(View.VISIBLE, visibility(R.id.album_copy_image_view));
		lift(0, 140);
		// Index 1 is the song after the first one in the search results.
		assertEquals(1, player().getPlayList().getSelectedIndex());
		assertEquals("七里香", text(R.id.song_name));
		assertTrue(player().isPlaying());
		assertEquals(View.GONE, visibility(R.id.tip_next));
		assertEquals(0f, main.findViewById(R.id.album_image_view).getTranslationY(), 0f);
		// The lyrics view already shows the new song's first line once the swipe ends.
		assertEquals("七里香", ((LrcView) main.findViewById(R.id.mLrcView)).getCurrentLine());
	}

	@Test
	public void upSwipeSharesAndDoubleTapShowsLyrics() {
		playSearch();
		View cover = main.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// The two taps 150 ms apart, each 60 ms long, form a double tap. They are sent to the
		// window at a point meant to fall on the cover.
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 235, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 160, 235, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 160, 235, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 210, MotionEvent.ACTION_UP, 160, 235, 0));
		Host.pump(1500);
		assertEquals(View.VISIBLE, visibility(R.id.rl_LrcView));
		assertEquals(View.INVISIBLE, visibility(R.id.rl_song_image));
		main.findViewById(R.id.rl_LrcView).performClick();
		assertEquals(View.GONE, visibility(R.id.rl_LrcView));
		assertEquals(View.VISIBLE, visibility(R.id.rl_song_image));

		// Lyrics are hidden again, so the up drag acts on the cover.
		drag(0, -140, 8);
		assertEquals(View.VISIBLE, visibility(R.id.tip_share));
		lift(0, -140);
		assertEquals(View.VISIBLE, visibility(R.id.rl_share_social_network));
		assertEquals(View.GONE, visibility(R.id.tip_share));
		// Sharing opens the share panel without stopping playback.
		assertTrue(player().isPlaying());
	}

	/** Drags let go before their commit distance, and the shorter fling distances of left and up swipes. */
	@Test
	public void earlyReleasesPutTheCoverBackAndFlingsCommit() {
		playSearch();
		// Slow drags of 30 px left and 60 px down end before their commit distance, so the cover
		// springs back and nothing changes.
		drag(-30, 0, 6);
		lift(-30, 0);
		drag(0, 60, 6);
		lift(0, 60);
		assertEquals(View.GONE, visibility(R.id.tip_pause));
		assertEquals(View.GONE, visibility(R.id.tip_next));
		assertEquals(0f, coverX(), 0f);
		assertEquals(0f, main.findViewById(R.id.album_image_view).getTranslationY(), 0f);
		assertEquals(0, player().getPlayList().getSelectedIndex());
		assertTrue(player().isPlaying());
		drag(0, -60, 6);
		lift(0, -60);
		assertEquals(View.GONE, visibility(R.id.tip_share));
		assertEquals(View.GONE, visibility(R.id.rl_share_social_network));

		// A 45 px left drag in three steps, 48 ms, is fast enough to commit as a fling where a
		// slow drag of that length would not.
		drag(-45, 0, 3);
		lift(-45, 0);
		assertFalse(player().isPlaying());
		assertTrue(coverX() < -150);
		// A slow 40 px right drag does not resume, and the cover stays off to the left.
		drag(40, 0, 6);
		lift(40, 0);
		assertEquals(View.GONE, visibility(R.id.tip_play));
		assertTrue(coverX() < -150);
		assertFalse(player().isPlaying());

		drag(90, 0, 6);
		lift(90, 0);
		// The up drag of 105 px in three steps commits as a fling where the slow 60 px one above
		// did not.
		drag(0, -105, 3);
		lift(0, -105);
		assertEquals(View.VISIBLE, visibility(R.id.rl_share_social_network));
	}

	@Test
	public void headsetKeyPausesOrResumesAndBackGoesHome() {
		playSearch();
		// The headset key toggles playback and moves the cover as a left swipe does.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		Host.pump(1500);
		assertFalse(player().isPlaying());
		assertTrue(coverX() < -150);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		Host.pump(1500);
		assertTrue(player().isPlaying());
		assertEquals(0f, coverX(), 0f);

		// This call clears any activity started earlier, so the next one read is the one started
		// by the back key.
		Host.nextStarted(main);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = Host.nextStarted(main);
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// Back sends the user to the home screen while the activity stays alive.
		assertFalse(main.isFinishing());
	}

	@Test
	public void playerBroadcastsMoveTheCover() {
		playSearch();
		// Each broadcast name is one the screen reacts to. The cover moves as it does for the
		// matching gesture.
		main.sendBroadcast(new Intent("pauseSong"));
		Host.pump(1500);
		assertFalse(player().isPlaying());
		assertTrue(coverX() < -150);
		main.sendBroadcast(new Intent("restartSong"));
		Host.pump(1500);
		assertTrue(player().isPlaying());
		assertEquals(0f, coverX(), 0f);
		main.sendBroadcast(new Intent("cancelButton"));
		Host.pump(1500);
		assertFalse(player().isPlaying());
		assertTrue(coverX() < -150);

		// The player has moved on to the next track, as the sender of nextSong would have it.
		player().getPlayList().selectNext();
		main.sendBroadcast(new Intent("nextSong"));
		Host.pump(1500);
		assertEquals(0f, coverX(), 0f);
		assertEquals("七里香", ((LrcView) main.findViewById(R.id.mLrcView)).getCurrentLine());

		main.sendBroadcast(new Intent("startSpeak"));
		Host.pump(1500);
		// With no speech input, the start-speaking broadcast only shows a toast. Playback goes on
		// and the cover stays in place.
		assertEquals(main.getString(R.string.no_voice_detected), ShadowToast.getTextOfLatestToast());
		assertEquals(0f, coverX(), 0f);
		assertTrue(player().isPlaying());
	}

	@Test
	public void sleepTimerCountsDownAndStopsPlayback() throws InterruptedException {
		openPanel();
		main.findViewById(R.id.btn_quit_time).performClick();
		// Before anything is playing, the timer button only shows a tip, and the bar stays hidden.
		assertEquals(main.getString(R.string.timer_tip), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, visibility(R.id.seekBar01));

		// Tracks that outlast the timer, so that the timer and not the list's end stops playback.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(20 * 60000, 10));
		search();
		openTimer();
		assertEquals(View.VISIBLE, visibility(R.id.seekBar01));
		// A release at minute 20 lies in the band around 15, so the bar snaps to 15.
		slideTimer(0, 20);
		// A frame passes before the timer's first tick, as on a phone.
		SystemClock.sleep(16);
		// The progress is read once the timer is set, and it shows the snapped value.
		assertEquals(15, ((SeekBar) main.findViewById(R.id.seekBar01)).getProgress());
		assertEquals(main.getString(R.string.will_finish_in) + " 15 " + main.getString(R.string.minutes),
				ShadowToast.getTextOfLatestToast());
		Host.pump(100);
		// The button shows the minutes left.
		assertEquals("15", text(R.id.btn_quit_time));
		// Each minute of idle time on the main looper takes one minute off the count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals("14", text(R.id.btn_quit_time));
		assertTrue(player().isPlaying());
		// Fourteen more minutes bring it to zero. The button goes back to its label, the bar goes
		// back to 0, and playback stops.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
		Host.pump(100);
		assertEquals(main.getString(R.string.timer), text(R.id.btn_quit_time));
		assertEquals(0, ((SeekBar) main.findViewById(R.id.seekBar01)).getProgress());
		assertFalse(player().isPlaying());
	}

	/** Where the thumb is let go picks the timer: under 8 off, then 15, 30, 45 and 60 in bands around each mark. */
	@Test
	public void timerSnapsToTheMarkOfItsBand() throws InterruptedException {
		playSearch();
		openTimer();
		SeekBar bar = main.findViewById(R.id.seekBar01);
		// Each pair is a release position and the progress expected after it. Each slide starts
		// from the value the previous one snapped to. The release points check both edges of each
		// band: 22 still gives 15 and 23 gives 30, 37 gives 30 and 38 gives 45, 52 gives 45 and 53
		// gives 60, and 7 turns the timer off.
		int[][] bands = {{8, 15}, {22, 15}, {23, 30}, {37, 30}, {38, 45}, {52, 45}, {53, 60}, {7, 0}};
		int at = 0;
		for (int[] band : bands) {
			slideTimer(at, band[0]);
			at = band[1];
			assertEquals(at, bar.getProgress());
			assertEquals(at == 0 ? main.getString(R.string.timer_off)
					: main.getString(R.string.will_finish_in) + " " + at + " " + main.getString(R.string.minutes),
					ShadowToast.getTextOfLatestToast());
		}
		// With the timer off, the button shows its plain label.
		assertEquals(main.getString(R.string.timer), text(R.id.btn_quit_time));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		// Two minutes later, no countdown has changed the button's label.
		assertEquals(main.getString(R.string.timer), text(R.id.btn_quit_time));
	}
}
