/*
 * Receives the speech library's init callback and only logs its result code under the
 * MusicMainActivity tag; no activity state changes.
 */
package cn.miretec.musicflow.activity;

import android.util.Log;

import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener {

    final MusicMainActivity activity;

    SpeechInitListener(MusicMainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onInit(int code) {
        Log.d("MusicMainActivity", "speechUnderstanderListener init() code = " + code);
    }
}
