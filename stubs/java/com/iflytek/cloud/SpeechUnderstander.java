// Stand-in for the iFlytek speech SDK's SpeechUnderstander: cannot hear, takes what is said from System property "musicflow.say".
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpeechUnderstander {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private Session pending;

	public static SpeechUnderstander createUnderstander(Context context, final InitListener listener) {
		SpeechUnderstander understander = new SpeechUnderstander();
		understander.handler.post(new Runnable() {
			public void run() {
				// Init always reports code 0 in this stub, unlike the SDK, which passes a nonzero
				// error code when its initialisation fails.
				listener.onInit(0);
			}
		});
		return understander;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public String getParameter(String key) {
		return params.get(key);
	}

	/** Starts a session: what is said is read now, the result comes at stopUnderstanding() or after vad_eos / vad_bos ms. */
	public int startUnderstanding(final SpeechUnderstanderListener listener) {
		cancel();
		final String said = System.getProperty("musicflow.say");
		final boolean silent = said == null || said.isEmpty();
		final Session session = new Session(listener, said);
		pending = session;
		long now = SystemClock.uptimeMillis();
		handler.postAtTime(new Runnable() {
			public void run() {
				listener.onBeginOfSpeech();
			}
		}, session, now);
		for (int i = 1; i <= 3; i++) {
			// Volumes are fixed in this stub (10, 20 and 30 at 100 ms steps, or 0 when nothing is
			// said), unlike the SDK, which reports the level it measures from the microphone.
			final int volume = silent ? 0 : 10 * i;
			handler.postAtTime(new Runnable() {
				public void run() {
					listener.onVolumeChanged(volume);
				}
			}, session, now + 100 * i);
		}
		String timeout = params.get(silent ? "vad_bos" : "vad_eos");
		handler.postAtTime(session, session, now + (timeout == null ? (silent ? 4000 : 1000) : Long.parseLong(timeout)));
		return 0;
	}

	/** Ends listening: the pending result is delivered (posted on the main looper). */
	public void stopUnderstanding() {
		if (pending != null) {
			handler.removeCallbacksAndMessages(pending);
			handler.post(pending);
		}
	}

	public boolean isUnderstanding() {
		return pending != null;
	}

	/** Drops the session and its pending result. */
	public void cancel() {
		if (pending != null) {
			handler.removeCallbacksAndMessages(pending);
			pending = null;
		}
	}

	public boolean destroy() {
		cancel();
		return true;
	}

	private class Session implements Runnable {
		final SpeechUnderstanderListener listener;
		final String said;

		Session(SpeechUnderstanderListener listener, String said) {
			this.listener = listener;
			this.said = said;
		}

		public void run() {
			if (pending != this) {
				return;
			}
			handler.removeCallbacksAndMessages(this);
			pending = null;
			listener.onEndOfSpeech();
			if (said == null || said.isEmpty()) {
				listener.onError(new SpeechError(10118));
			} else if (said.startsWith("{")) {
				listener.onResult(new UnderstanderResult(said));
			} else {
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("rc", 0);
				result.put("text", said);
				listener.onResult(new UnderstanderResult(new JSONObject(result).toString()));
			}
		}
	}
}
