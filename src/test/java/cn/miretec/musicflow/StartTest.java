/*
 * Drives the app's launch path: the loading screen routes by the stored guide page id either to a
 * guide or straight to the main screen, the guide screens are paged and tapped with built touch
 * events, and the main screen's first-run tip and hint are checked. The touch helpers (drag, tap,
 * dragUp) send DOWN, MOVE and UP events in window coordinates and then let 800 ms pass, so every
 * gesture also moves the clock on. Tests that need real layout call drawFrames first, and
 * stopFrames switches it off again after each test. The preferences file "cn.miretec.musicflow"
 * carries the state between screens: the guide page id and the first-run flag.
 */
package cn.miretec.musicflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowView;

import cn.miretec.musicflow.activity.FlowMusicGuideActivity;
import cn.miretec.musicflow.activity.GuideActivity;
import cn.miretec.musicflow.activity.LoadingScreen;
import cn.miretec.musicflow.activity.MusicFlowGuideActivity;
import cn.miretec.musicflow.activity.MusicMainActivity;
import cn.miretec.musicflow.activity.NewGuideActivity;
import cn.miretec.musicflow.guide2.GuideFragment;

/** Issues 2 and 8: the start from the launcher, its three routes, and the guide screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@After
	public void stopFrames() {
		// The real-draw switch is static, so leaving it on would carry into the next test run in
		// the same process.
		ShadowView.setUseRealDrawTraversals(false);
	}

	@Test
	public void firstRunGuideBeginButtonThenMainScreenHint() {
		// Real frames give the guide's views sizes and window positions, which tap reads through
		// getLocationInWindow and getWidth.
		drawFrames();
		// The accelerometer is registered before any screen starts, so the sensor event sent later
		// has a listener to reach.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sensors = (SensorManager) MusicFlowApp.getInstance().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);

		LoadingScreen loading = Robolectric.setupActivity(LoadingScreen.class);
		// Nothing has started at 1900 ms and the guide has started by 2100 ms, so the loading
		// screen's hand-off must fall between those two times.
		Host.pump(1900);
		assertNull(Host.nextStarted(loading));
		Host.pump(200);
		Intent guide = Host.nextStarted(loading);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(loading.isFinishing());

		// The guide is built from the intent the loading screen sent, so anything that intent
		// carries reaches the guide.
		GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		tap(guideActivity, guideActivity.findViewById(R.id.btn_begin_app));
		Intent main = Host.nextStarted(guideActivity);
		assertEquals(MusicMainActivity.class.getName(), main.getComponent().getClassName());
		// Besides opening the main screen, the begin button must request the push-up animations
		// and store guide page id 1, the value laterRunOpensMainScreenAtOnce uses to skip the
		// guide.
		assertEquals(R.anim.push_up_in, shadowOf(guideActivity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.push_up_out, shadowOf(guideActivity).getPendingTransitionExitAnimationResourceId());
		assertEquals(1, prefs().getInt(MusicFlowApp.guidePageId, 0));

		MusicMainActivity mainActivity = Robolectric.buildActivity(MusicMainActivity.class, main).setup().get();
		Host.pump(2000);
		View tip = mainActivity.findViewById(R.id.rl_tip_layout), hint = mainActivity.findViewById(R.id.first_guide);
		assertEquals(View.VISIBLE, tip.getVisibility());

		// The 30 on the x axis is far above the 9.8 of gravity on z, so the reading is a strong
		// jolt rather than a phone lying still.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {30f, 0f, 9.8f}).build());
		EditText search = mainActivity.findViewById(R.id.et_search_song);
		search.setText("周杰伦");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Polls in 50 ms steps for up to 5000 ms, so the wait ends as soon as the tip hides after
		// the search.
		for (int t = 0; t < 5000 && tip.getVisibility() == View.VISIBLE; t += 50) {
			Host.pump(50);
		}
		assertEquals(View.GONE, tip.getVisibility());
		assertEquals(View.GONE, hint.getVisibility());
		// The hint is still gone right after the tip hides and is visible 2100 ms later, so it
		// comes after a delay.
		Host.pump(2100);
		assertEquals(View.VISIBLE, hint.getVisibility());
		tap(mainActivity, hint);
		assertEquals(View.GONE, hint.getVisibility());
		// The default true makes a missing key fail, so tapping the hint must have written the
		// flag as false.
		assertFalse(prefs().getBoolean("is_first_come_app", true));
	}

	@Test
	public void laterRunOpensMainScreenAtOnce() {
		// With page id 1 stored, the loading screen starts the main screen during setup itself,
		// with no time pumped.
		prefs().edit().putInt(MusicFlowApp.guidePageId, 1).commit();
		LoadingScreen loading = Robolectric.setupActivity(LoadingScreen.class);
		assertEquals(MusicMainActivity.class.getName(), Host.nextStarted(loading).getComponent().getClassName());
		assertTrue(loading.isFinishing());
		// Under the default locale the language is seeded as en_us; the zh-rCN test below gets
		// zh_cn.
		assertEquals("en_us", MusicFlowApp.getInstance().getLanguage());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void guidePageTwoStoresOneAndOpensMainAfterTwoSeconds() {
		// Page id 2 still leads to the main screen, but only in the same 1900 to 2100 ms window as
		// the guide, and the id is rewritten to 1.
		prefs().edit().putInt(MusicFlowApp.guidePageId, 2).commit();
		LoadingScreen loading = Robolectric.setupActivity(LoadingScreen.class);
		assertEquals("zh_cn", MusicFlowApp.getInstance().getLanguage());
		Host.pump(1900);
		assertNull(Host.nextStarted(loading));
		Host.pump(200);
		assertEquals(MusicMainActivity.class.getName(), Host.nextStarted(loading).getComponent().getClassName());
		assertEquals(1, prefs().getInt(MusicFlowApp.guidePageId, 0));
	}

	@Test
	public void newGuidePagesUpAndBegins() {
		drawFrames();
		NewGuideActivity guide = Robolectric.buildActivity(NewGuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.pager);
		// The first upward drag moves the pager from page 0 to page 1, whose counter has finished
		// by the end of the drag's 800 ms.
		dragUp(guide, pager);
		assertEquals("500,000", ((TextView) visible(pager, R.id.risenumber_textview2)).getText().toString());
		// the next page's counter (guide_pic3) also ends on its 500000 target
		Host.pump(3000);
		assertEquals("500,000", ((TextView) visible(pager, R.id.risenumber_textview1)).getText().toString());
		// This guide ends with a plain tap on its begin button.
		pageToEndAndBegin(guide, pager, false);
	}

	@Test
	public void musicFlowGuidePagesUpAndBegins() {
		drawFrames();
		MusicFlowGuideActivity guide = Robolectric.buildActivity(MusicFlowGuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.pager);
		// Here the begin button gets a tap and then, 100 ms later, a touch that slides off it.
		dragUp(guide, pager);
		pageToEndAndBegin(guide, pager, true);
	}

	/** Restored in a new process, where newInstance never ran: the begin button still opens the main screen. */
	@Test
	public void restoredGuideBeginsInANewProcess() throws Exception {
		// The first guide jumps to page 4 without animation, so the saved state points at the last
		// page.
		ActivityController<NewGuideActivity> first = Robolectric.buildActivity(NewGuideActivity.class).setup();
		((ViewPager) first.get().findViewById(R.id.pager)).setCurrentItem(4, false);
		Bundle state = new Bundle();
		first.saveInstanceState(state).pause().stop().destroy();
		// The static prefs field is set back to null, the value it has when the class has just
		// loaded and newInstance has not run; the restored fragment must work without it.
		Field prefs = GuideFragment.class.getDeclaredField("prefs");
		prefs.setAccessible(true);
		prefs.set(null, null);
		// setup(state) hands the bundle to onCreate, so the pager and its fragments are rebuilt
		// from saved state rather than made fresh.
		NewGuideActivity guide = Robolectric.buildActivity(NewGuideActivity.class).setup(state).get();
		// performClick calls the button's listener directly, without touch coordinates.
		visible(guide.findViewById(R.id.pager), R.id.btn_begin_app).performClick();
		assertMainOpened(guide);
		// the pages' counters end here: a count left running would hold back the next test's
		Host.pump(3100);
	}

	/** A phone that refuses its hardware ID: the app takes a stored one and keeps the model and time zone. */
	@Test
	public void refusedDeviceIdFallsBackToAStoredOne() {
		MusicFlowApp app = MusicFlowApp.getInstance();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// The three fields are cleared and onCreate is run again, so the test checks values made
		// with the permission refused rather than ones left from app start.
		app.deviceId = app.deviceModel = app.timeZoneName = null;
		app.onCreate();
		// The fallback ID is fifteen digits and equals the string stored under "deviceId", so
		// later starts can read it back.
		assertTrue(app.deviceId.matches("\\d{15}"));
		assertEquals(app.deviceId, prefs().getString("deviceId", ""));
		assertNotNull(app.deviceModel);
		assertNotNull(app.timeZoneName);
	}

	@Test
	public void flowMusicGuideOnlyLastPageTouchOpensMain() {
		drawFrames();
		FlowMusicGuideActivity guide = Robolectric.buildActivity(FlowMusicGuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.guide_viewpager);
		float w = pager.getWidth(), h = pager.getHeight();
		// A tap on the first page must start nothing.
		tap(guide, pager);
		assertNull(Host.nextStarted(guide));
		for (int page = 1; page < 4; page++) {
			// Each swipe from 90% to 10% of the width moves one page on, so three swipes reach the
			// last page, index 3.
			drag(guide, w * 0.9f, h / 2, w * 0.1f, h / 2);
			assertEquals(page, pager.getCurrentItem());
		}
		tap(guide, pager);
		assertMainOpened(guide);
	}

	/**
	 * Pages up from page 2 to page 5, whose begin button (LButton) opens the main screen; with
	 * touchAgain, a touch that slides off the button comes before the tap's ripple fades.
	 */
	private void pageToEndAndBegin(Activity guide, ViewPager pager, boolean touchAgain) {
		// The loop expects the pager on page 1, where the caller's dragUp left it; each drag must
		// land exactly one page further.
		for (int page = 2; page < 5; page++) {
			dragUp(guide, pager);
			assertEquals(page, pager.getCurrentItem());
		}
		View begin = visible(pager, R.id.btn_begin_app);
		// The begin button's parent must also hold tv_top2 with this text, which ties the button
		// to the last page's layout.
		assertEquals("乐流和你一起成长", ((TextView) ((View) begin.getParent()).findViewById(R.id.tv_top2)).getText().toString());
		if (touchAgain) {
			int[] at = new int[2];
			begin.getLocationInWindow(at);
			// The button's centre in window coordinates, the frame dispatchTouchEvent on the
			// activity uses.
			float x = at[0] + begin.getWidth() / 2f, y = at[1] + begin.getHeight() / 2f;
			long t = SystemClock.uptimeMillis();
			guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
			// The second touch comes at 100 ms, before the 800 ms pump, and is lifted three button
			// heights higher; it must not stop the first tap from opening the main screen.
			guide.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
			guide.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y - 3 * begin.getHeight(), 0));
			Host.pump(800);
		} else {
			tap(guide, begin);
		}
		assertMainOpened(guide);
	}

	private void assertMainOpened(Activity guide) {
		assertEquals(MusicMainActivity.class.getName(), Host.nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertEquals(1, prefs().getInt(MusicFlowApp.guidePageId, 0));
		// The default here is false, so the guide must have written the first-run flag as true.
		assertTrue(prefs().getBoolean("is_first_come_app", false));
	}

	/** Frames are drawn at each vsync as time passes, as on a phone. */
	private static void drawFrames() {
		ShadowView.setUseRealDrawTraversals(true);
	}

	private static SharedPreferences prefs() {
		return MusicFlowApp.getInstance().getSharedPreferences("cn.miretec.musicflow", Context.MODE_PRIVATE);
	}

	/** The visible view with this id on one of the pager's pages. */
	private static View visible(ViewGroup pager, int id) {
		// ViewPager keeps neighbouring pages as children, so several pages may hold this id; the
		// first visible one is returned, or null if none is visible.
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Every page must contain a view with this id, since v is used at once.
			View v = pager.getChildAt(i).findViewById(id);
			if (v.getVisibility() == View.VISIBLE) {
				return v;
			}
		}
		return null;
	}

	private static void dragUp(Activity a, View pager) {
		// From 70% to 10% of the height at the horizontal middle, an upward swipe over 60% of the
		// pager.
		drag(a, pager.getWidth() / 2f, pager.getHeight() * 0.7f, pager.getWidth() / 2f, pager.getHeight() * 0.1f);
	}

	private static void tap(Activity a, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Start and end are the same point, so the ten MOVE events stay still and the gesture is a
		// tap on the view's centre.
		drag(a, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
	}

	/** A finger put down at (x0, y0), moved to (x1, y1) in 100 ms and lifted; then 800 ms pass. */
	private static void drag(Activity a, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Ten MOVE events 10 ms apart, each a tenth of the way on: with y0 = 700 and y1 = 100, y
		// goes 640, 580 and so on down to 100.
		for (int i = 1; i <= 10; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		Host.pump(800);
	}
}
