/*
 * Tests voice input on the main screen by holding and releasing rl_layout with touch events while
 * the system property musicflow.say holds what is said, then letting the answer come. Other tests
 * skip the microphone and call understanderListener.onResult or onError directly with JSON or
 * error codes, then read the search fields the app stored: keyword, category, subcategory, artist,
 * song and album. Choreographer frames are paused before each test and the spoken text is cleared
 * after it, so one test's speech does not carry into the next. mainScreen gives the screen one
 * second after setup before any touch.
 */
package cn.miretec.musicflow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.UnderstanderResult;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import cn.miretec.musicflow.Host;
import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;
import cn.miretec.musicflow.api.PlayList;

/** Issue 4: voice search from the main screen, its errors, the wave and the speech language. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	/** The server is up before the main screen's first requests. */
	static final String API = Host.API;

	/** Frames come at the pace time passes, as on a phone (unpaused, each frame would move the clock on). */
	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void clearSaid() {
		// say clears the property too, but an assertion failing inside say would leave it set.
		System.clearProperty("musicflow.say");
	}

	private MusicMainActivity mainScreen() {
		MusicMainActivity main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
		// One second lets the main screen's first server requests finish before any touch.
		Host.pump(1000);
		return main;
	}

	private void touch(MusicMainActivity main, int action) {
		long t = SystemClock.uptimeMillis();
		// Touches go straight to rl_layout at (5, 5), not through the activity, so no layout
		// positions are needed.
		main.findViewById(R.id.rl_layout).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
	}

	/** Holds rl_layout for holdMs while saying what (null: nothing), lets go and lets the answer come. */
	private void say(MusicMainActivity main, String what, long holdMs) {
		if (what != null) {
			// With null the property stays unset, and the hold ends as silence.
			System.setProperty("musicflow.say", what);
		}
		touch(main, MotionEvent.ACTION_DOWN);
		Host.pump(holdMs);
		touch(main, MotionEvent.ACTION_UP);
		// The 2000 ms after release let the recognised text be searched and played.
		Host.pump(2000);
		System.clearProperty("musicflow.say");
	}

	/** The search the app last sent: keyword|category|subcategory|artist|song|album. */
	private String understood(MusicMainActivity main, String json) {
		// The listener is called directly, so the JSON need not come from speech; 800 ms let the
		// search it triggers be made.
		main.understanderListener.onResult(new UnderstanderResult(json));
		Host.pump(800);
		MusicFlowApp app = MusicFlowApp.getInstance();
		// Empty fields print as nothing and unset categories as 0, so an artist search reads as
		// |0|0|artist||.
		return app.keyword + "|" + app.category + "|" + app.subcategory + "|" + app.artist + "|" + app.song + "|" + app.album;
	}

	private static String toastOf(int id) {
		return MusicFlowApp.getInstance().getString(id);
	}

	@Test
	public void sayingAnArtistPlaysThatArtist() {
		// a phone that refuses its hardware ID: the search still carries an ID and the time zone
		shadowOf((TelephonyManager) MusicFlowApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(false);
		MusicMainActivity main = mainScreen();
		// After half a second of holding the spoken artist is searched; all five tracks returned
		// must be by that artist, and playback starts.
		say(main, "周杰伦", 500);
		assertTrue(main.deviceId.matches("\\d{15}"));
		assertNotNull(main.timeZoneName);
		// The recognised text is shown in tv_top inside quotes.
		assertEquals("\"周杰伦\"", ((TextView) main.findViewById(R.id.tv_top)).getText().toString());
		PlayList list = main.getPlayerManager().getPlayList();
		assertEquals(5, list.size());
		for (int i = 0; i < list.size(); i++) {
			assertEquals("周杰伦", list.getTrack(i).getTrack().getArtist());
		}
		assertTrue(main.getPlayerManager().isPlaying());
		assertEquals("周杰伦", main.artistNameText.getText().toString());
	}

	@Test
	public void sayingASlotResultPlaysItsSong() {
		MusicMainActivity main = mainScreen();
		// When what is said is an understander JSON with music slots, the slot song is selected
		// and played, and tv_top shows the JSON's text field.
		say(main, "{\"rc\":0,\"text\":\"我想听周杰伦的晴天\",\"service\":\"music\","
				+ "\"semantic\":{\"slots\":{\"artist\":\"周杰伦\",\"song\":\"晴天\"}}}", 500);
		assertEquals("\"我想听周杰伦的晴天\"", ((TextView) main.findViewById(R.id.tv_top)).getText().toString());
		assertEquals("晴天", main.getPlayerManager().getPlayList().getSelectedTrack().getTrack().getName());
		assertEquals("晴天", main.songNameText.getText().toString());
		assertTrue(main.getPlayerManager().isPlaying());
	}

	@Test
	public void sayingQrCodeOpensTheQrScreen() {
		MusicMainActivity main = mainScreen();
		// This phrase opens the QR screen instead of searching.
		say(main, "二维码", 500);
		assertEquals(CaptureActivity.class.getName(), Host.nextStarted(main).getComponent().getClassName());
	}

	/** Nothing said: at the release, and while still held once vad_bos (4 s) has passed. */
	@Test
	public void sayingNothingGivesNoVoiceDetected() {
		MusicMainActivity main = mainScreen();
		say(main, null, 500);
		assertEquals(toastOf(R.string.no_voice_detected), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.waveView.getVisibility());

		ShadowToast.reset();
		touch(main, MotionEvent.ACTION_DOWN);
		// At 3500 ms of holding nothing has fired; by 4500 ms the 4 s vad_bos has passed, so the
		// toast shows and the wave hides while the finger is still down.
		Host.pump(3500);
		assertEquals(View.VISIBLE, main.waveView.getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
		Host.pump(1000);
		assertEquals(toastOf(R.string.no_voice_detected), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.waveView.getVisibility());
		touch(main, MotionEvent.ACTION_UP);
	}

	@Test
	public void holdingWhilePlayingPausesAndReleaseRestoresTheCover() {
		MusicMainActivity main = mainScreen();
		say(main, "周杰伦", 500);
		assertTrue(main.getPlayerManager().isPlaying());

		touch(main, MotionEvent.ACTION_DOWN);
		// Playback is still on 150 ms into the hold and paused by 600 ms, with the album cover
		// moved left.
		Host.pump(150);
		assertTrue(main.getPlayerManager().isPlaying());
		Host.pump(450);
		assertFalse(main.getPlayerManager().isPlaying());
		assertTrue(main.albumImage.getTranslationX() < 0);
		assertEquals(View.VISIBLE, main.waveView.getVisibility());
		touch(main, MotionEvent.ACTION_UP);
		// After release the cover is back at x offset 0 and the wave is hidden.
		Host.pump(1000);
		assertEquals(View.VISIBLE, main.albumImage.getVisibility());
		assertEquals(0f, main.albumImage.getTranslationX(), 0f);
		assertEquals(View.GONE, main.waveView.getVisibility());
	}

	@Test
	public void errorsShowTheirToastsAndResetTheVoiceView() {
		MusicMainActivity main = mainScreen();
		// Each pair maps an understander error code to the toast resource the screen must show for
		// it.
		int[][] errors = { { 10118, R.string.no_voice_detected }, { 10114, R.string.connection_expired },
				{ 10111, R.string.connection_error }, { 20001, R.string.no_internet } };
		for (int[] error : errors) {
			touch(main, MotionEvent.ACTION_DOWN);
			Host.pump(200);
			assertEquals(View.VISIBLE, main.waveView.getVisibility());
			main.understanderListener.onError(new SpeechError(error[0]));
			assertEquals(toastOf(error[1]), ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, main.waveView.getVisibility());
			// cancel ends the session before the finger lifts, so the next pass of the loop starts
			// a fresh one.
			main.speechUnderstander.cancel();
			touch(main, MotionEvent.ACTION_UP);
		}
	}

	/** A quiet voice (amplitude 10) scales the inner circle to a finite 0.62, not log10(0). */
	@Test
	public void waveAnimatesWhileListeningAndStopsOnRelease() {
		MusicMainActivity main = mainScreen();
		// nextInt returns 10 for every bound, which fixes the amplitude the wave is drawn from.
		main.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return 10;
			}
		};
		View inner = ((ViewGroup) main.waveView).getChildAt(1);
		touch(main, MotionEvent.ACTION_DOWN);
		Host.pump(200);
		// Each tick replaces the inner circle's animation, so 200 ms later a different one is in
		// place.
		Animation tick = inner.getAnimation();
		assertNotNull(tick);
		Host.pump(200);
		assertNotSame(tick, inner.getAnimation());
		Transformation t = new Transformation();
		// Running the first tick from 0 to 1000 ms carries it past its end to its final scale,
		// read as the matrix's x scale in m[0].
		tick.getTransformation(0, t);
		tick.getTransformation(1000, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		assertEquals(0.62f, m[0], 0.01f);

		touch(main, MotionEvent.ACTION_UP);
		// Release removes the animation at once, and none is started in the 500 ms after.
		assertNull(inner.getAnimation());
		Host.pump(500);
		assertNull(inner.getAnimation());
		assertEquals(View.GONE, main.waveView.getVisibility());
	}

	/** LoadingScreen seeds en_us from the locale; btn_language in the shake panel switches it. */
	@Test
	public void languageToggleReachesTheUnderstander() {
		Context app = MusicFlowApp.getInstance();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// The loading screen is run only to seed the language from the locale.
		Robolectric.setupActivity(LoadingScreen.class);
		MusicMainActivity main = mainScreen();
		// A short silent hold makes the screen set the understander's parameters, which are then
		// read back.
		say(main, null, 200);
		assertEquals("en_us", main.speechUnderstander.getParameter("language"));

		// A z value of 30 opens the shake panel that holds the language button.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 30 }).build());
		assertEquals(View.VISIBLE, main.searchSongLayout.getVisibility());
		assertEquals(toastOf(R.string.slide_to_speak_Chinese), main.languageButton.getText().toString());
		main.languageButton.performClick();
		assertEquals("zh_cn", MusicFlowApp.getInstance().getLanguage());
		assertEquals(toastOf(R.string.switched_to_Chinese), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.searchSongLayout.getVisibility());
		say(main, null, 200);
		assertEquals("zh_cn", main.speechUnderstander.getParameter("language"));
		// Switching to Chinese sets the accent parameter as well as the language.
		assertEquals("mandarin", main.speechUnderstander.getParameter("accent"));
	}

	/** Song (with its artist) over artist over album over category. */
	@Test
	public void slotsArePickedSongArtistAlbumCategory() {
		MusicMainActivity main = mainScreen();
		// Every case shares the same text and service; only the slots change.
		String head = "{\"text\":\"听歌\",\"service\":\"music\",\"semantic\":{\"slots\":{";
		// With all four slots, song and artist are kept and album and category are dropped.
		assertEquals("|0|0|周杰伦|晴天|", understood(main,
				head + "\"category\":\"欧美\",\"album\":\"范特西\",\"song\":\"晴天\",\"artist\":\"周杰伦\"}}}"));
		assertEquals("|0|0|周杰伦||", understood(main,
				head + "\"category\":\"欧美\",\"album\":\"范特西\",\"artist\":\"周杰伦\"}}}"));
		assertEquals("|0|0|||范特西", understood(main, head + "\"category\":\"欧美\",\"album\":\"范特西\"}}}"));
		// Category alone becomes a keyword search with category and subcategory both 2.
		assertEquals("欧美音乐|2|2|||", understood(main, head + "\"category\":\"欧美\"}}}"));
	}

	/** handleSpeechResult: generic phrases first, then exact artists, 我要听/我想听, 英文, 来首, plain search. */
	@Test
	public void phrasesAreMatchedInOrder() {
		MusicMainActivity main = mainScreen();
		// A generic phrase turns into a keyword with category 2, before any artist match is tried.
		assertEquals("随便|2|0|||", understood(main, "{\"text\":\"来首歌\"}"));
		assertEquals("|0|0|五月天||", understood(main, "{\"text\":\"五月天\"}"));
		assertEquals("|0|0|英文||", understood(main, "{\"text\":\"我想听英文\"}"));
		assertEquals("英文|2|2|||", understood(main, "{\"text\":\"来首英文\"}"));
		assertEquals("|0|0|晴天||", understood(main, "{\"text\":\"来首晴天\"}"));
		assertEquals("天黑黑|0|0|||", understood(main, "{\"text\":\"天黑黑\"}"));
	}
}
