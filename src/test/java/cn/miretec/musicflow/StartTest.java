package cn.miretec.musicflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.miretec.musicflow.activity.GuideActivity;
import cn.miretec.musicflow.activity.LoadingScreen;
import cn.miretec.musicflow.activity.MusicMainActivity;

/** Issue 2: the app starts from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunReachesGuideThenMainScreen() {
		LoadingScreen loading = Robolectric.setupActivity(LoadingScreen.class);
		Host.pump(2100);
		Intent guide = Host.nextStarted(loading);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		guideActivity.findViewById(R.id.btn_begin_app).performClick();
		Host.pump(1000);
		Intent main = Host.nextStarted(guideActivity);
		assertEquals(MusicMainActivity.class.getName(), main.getComponent().getClassName());

		ActivityController<MusicMainActivity> controller = Robolectric.buildActivity(MusicMainActivity.class, main).setup();
		Host.pump(2000);
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.rl_tip_layout).getVisibility());
	}

	@Test
	public void laterRunOpensMainScreenAtOnce() {
		MusicFlowApp.getInstance().getSharedPreferences("cn.miretec.musicflow", Context.MODE_PRIVATE).edit()
				.putInt(MusicFlowApp.guidePageId, 1).commit();
		LoadingScreen loading = Robolectric.setupActivity(LoadingScreen.class);
		assertEquals(MusicMainActivity.class.getName(), Host.nextStarted(loading).getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}
}
