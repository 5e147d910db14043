/*
 * Arms a countdown on the main looper that finishes the given activity after five minutes.
 * onActivity and onResume restart it, and onPause and shutdown cancel it.
 */
package cn.miretec.musicflow.util.scanner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Finishes the scan screen after five minutes without a scan. */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	public InactivityTimer(Activity activity) {
		finisher = activity::finish;
	}

	public void onActivity() {
		// Removing first keeps only one pending finish, so each new activity pushes the deadline
		// back instead of adding another post.
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	public void onPause() {
		handler.removeCallbacks(finisher);
	}

	public void onResume() {
		onActivity();
	}

	public void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
