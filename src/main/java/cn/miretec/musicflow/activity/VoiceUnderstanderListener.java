/*
 * Speech-understanding callbacks for the main activity. End of speech and errors reset the voice
 * view and set firstResume, and errors also show a toast for four known codes. Results are passed
 * to the UI thread through a VoiceResultTask, and volume, start-of-speech and generic events are
 * ignored.
 */
package cn.miretec.musicflow.activity;

import android.os.Bundle;

import cn.miretec.musicflow.R;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;

class VoiceUnderstanderListener implements SpeechUnderstanderListener{
	final MusicMainActivity activity;

	VoiceUnderstanderListener(MusicMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVolumeChanged(int volume) {

	}

	@Override
	public void onBeginOfSpeech() {

	}

	@Override
	public void onEndOfSpeech() {
		activity.resetVoiceView();
        activity.firstResume = true;
	}

	@Override
	public void onResult(final UnderstanderResult result) {
		// The result takes two runOnUiThread steps: this one runs VoiceResultTask, which then
		// posts SpeechResultTask.
		activity.runOnUiThread(new VoiceResultTask(this, result));
	}

	@Override
	public void onError(final SpeechError error) {
		activity.resetVoiceView();

		int errorCode = error.getErrorCode();
		// Codes other than these four show no toast, but the view is still reset and firstResume
		// is still set.
		if (errorCode == 10118) { // 用户未说话
			activity.showToast(activity.getString(R.string.no_voice_detected));
		} else if (errorCode == 10114) { // 服务端连接超时
			activity.showToast(activity.getString(R.string.connection_expired));
		} else if (errorCode == 10111) { // 服务端连接异常
			activity.showToast(activity.getString(R.string.connection_error));
		} else if (errorCode == 20001) { // 无网络时
			activity.showToast(activity.getString(R.string.no_internet));
		}
		activity.firstResume = true;
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}
}
