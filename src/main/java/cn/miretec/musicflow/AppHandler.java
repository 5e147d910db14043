package cn.miretec.musicflow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of the app: message 1 (next page appended by TrackFetchTask) advances.
 */
class AppHandler extends Handler {

	private final MusicFlowApp app;

	AppHandler(MusicFlowApp app) {
		super(Looper.getMainLooper());
		this.app = app;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && app.player != null) {
			app.syncPlayList();
			app.player.playNext();
		}
	}
}
