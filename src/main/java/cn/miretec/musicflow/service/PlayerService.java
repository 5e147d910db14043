/*
 * Creates one PlayerEngine per service instance and publishes it to MusicFlowApp; each start
 * command first copies the app's listener and playlist into the engine, then runs the intent's
 * action, then stores the engine's playing state back in the app.
 */
package cn.miretec.musicflow.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.player.PlayerEngine;

/**
 * Runs the PlayerEngine, binds it to the app and carries out PlaybackController's actions.
 */
public class PlayerService extends Service {

	private PlayerEngine engine;

	@Override
	public void onCreate() {
		super.onCreate();
		engine = new PlayerEngine(this);
		MusicFlowApp.getInstance().setPlayer(engine);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MusicFlowApp app = MusicFlowApp.getInstance();
		if (app.getListener() != null) {
			engine.setListener(app.getListener());
		}
		// Reference comparison, so the engine is handed a playlist only when the app holds a
		// different object, not on every command.
		if (app.getPlayList() != null && app.getPlayList() != engine.getPlayList()) {
			engine.setPlayList(app.getPlayList());
		}
		// A null intent or an unknown action skips every branch but still gets the sync above and
		// the playing-state update below.
		String action = intent == null ? null : intent.getAction();
		if ("play".equals(action) || "restart".equals(action)) {
			// PlayerEngine.play reads its listener without a null check.
			if (app.getListener() != null) {
				engine.play();
			}
		} else if ("pause".equals(action)) {
			engine.pause();
		} else if ("next".equals(action)) {
			engine.playNext();
		} else if ("prev".equals(action)) {
			engine.playPrevious();
		} else if ("stop".equals(action)) {
			engine.stop();
		} else if ("killService".equals(action)) {
			engine.stop();
			// Cleared before stopSelf so the app no longer points at the engine of a stopping
			// service.
			app.setPlayer(null);
			stopSelf();
		}
		app.setPlaying(engine.isPlaying());
		// START_NOT_STICKY: if the system kills the process, the service is not recreated until a
		// new start command arrives.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
