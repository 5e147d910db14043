/*
 * Runnable for the loading screen that stores guidePageId as 1 in its preferences, then starts the
 * screen's nextIntent and finishes the screen.
 */
package cn.miretec.musicflow.activity;

import android.content.SharedPreferences;

import cn.miretec.musicflow.MusicFlowApp;

class LoadingFinishTask implements Runnable{

	final LoadingScreen screen;

	LoadingFinishTask(LoadingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		SharedPreferences.Editor editor = this.screen.preferences.edit();
		editor.putInt(MusicFlowApp.guidePageId, 1);
		editor.apply();

		screen.startActivity(screen.nextIntent);
		screen.finish();
	}
}
