/*
 * Handles press-and-hold voice input while firstResume is true: a press starts listening, and a
 * release stops the wave view and the speech understander. With firstResume false, the touch is
 * not consumed.
 */
package cn.miretec.musicflow.activity;

import android.view.MotionEvent;
import android.view.View;

class VoiceTouchListener implements View.OnTouchListener {

    final MusicMainActivity activity;

    VoiceTouchListener(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.firstResume) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    activity.startListening();
                    break;
                case MotionEvent.ACTION_UP:
                    // With a selected track, release also restores the album image and sets
                    // speechStopped, so HideControlsTask stops changing the views.
                    if (activity.hasSelectedTrack()) {
                        activity.speechStopped = true;
                        activity.waveView.setVisibility(View.GONE);
                        activity.waveView.stopWave();
                        activity.albumImage.setVisibility(View.VISIBLE);
                        activity.tipLayout.setVisibility(View.GONE);
                        activity.albumCopyImage.setVisibility(View.GONE);
                        // firstResume ends up as the inverse of isListening. If HideControlsTask
                        // had set isListening, touches stay off until ShareHideEndListener turns
                        // them on again.
                        if (activity.isListening) {
                            activity.isListening = false;
                            activity.firstResume = false;
                        } else {
                            activity.firstResume = true;
                        }
                    } else {
                        activity.waveView.setVisibility(View.GONE);
                        activity.waveView.stopWave();
                    }
                    activity.speechUnderstander.stopUnderstanding();
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }
}
