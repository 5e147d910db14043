/*
 * Runnable that forwards the understander result by posting a SpeechResultTask, built from this
 * task, to the main activity's UI thread.
 */
package cn.miretec.musicflow.activity;

import com.iflytek.cloud.UnderstanderResult;

class VoiceResultTask implements Runnable{
	final VoiceUnderstanderListener listener;
	final UnderstanderResult result;

	VoiceResultTask(VoiceUnderstanderListener listener, UnderstanderResult result) {
	    this.listener = listener;
	    this.result = result;
	}

	@Override
	public void run() {
	    listener.activity.runOnUiThread(new SpeechResultTask(this));
	}
}
