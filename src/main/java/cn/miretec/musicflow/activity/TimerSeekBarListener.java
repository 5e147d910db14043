/*
 * Turns the sleep-timer seek bar into five fixed choices: off, 15, 30, 45 or 60 minutes. Dragging
 * stores the raw value in timerProgress. On release the value snaps to a choice, the bar moves
 * there, and a toast reports the choice. Any running sleepTimer is cancelled before a new
 * SleepTimerCountDown starts with one-minute ticks. isSpeaking is false only while the thumb is
 * being dragged.
 */
package cn.miretec.musicflow.activity;

import android.util.Log;
import android.widget.SeekBar;

import cn.miretec.musicflow.R;

class TimerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MusicMainActivity activity;

    TimerSeekBarListener(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int currentValue, boolean fromUser) {
        if (fromUser) {
            Log.d("test", currentValue + "");
            // Only user drags update timerProgress, so the setProgress calls below never overwrite it.
            activity.timerProgress = currentValue;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.isSpeaking = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.isSpeaking = true;
        // The bands are: below 8 is off, 8 to 22 is 15, 23 to 37 is 30, 38 to 52 is 45, and 53 to
        // 60 is 60. Example: a drag to 24 snaps to 30 and starts an 1800000 ms timer. A value
        // above 60 would match no branch and change nothing.
        if (activity.timerProgress < 8) {
            seekBar.setProgress(0);
            Log.i("seekBarProgress", String.valueOf(activity.timerProgress));
            activity.showToast(activity.getString(R.string.timer_off));
            activity.quitTimeButton.setText(activity.getString(R.string.timer));
            // Off cancels the timer but keeps the reference, so the next choice cancels that same
            // object again before replacing it.
            if (activity.sleepTimer != null) {
                activity.sleepTimer.cancel();
            }
        } else if (activity.timerProgress >= 8 && activity.timerProgress < 23) {
            seekBar.setProgress(15);
            Log.i("seekBarProgress", String.valueOf(activity.timerProgress));
            activity.showToast(activity.getString(R.string.will_finish_in) + " 15 " + activity.getString(R.string.minutes));
            if (activity.sleepTimer != null) {
                activity.sleepTimer.cancel();
            }
            // Durations are minutes times 60000: 15 minutes is 900000 ms, with a tick every 60000
            // ms.
            activity.sleepTimer = new SleepTimerCountDown(activity, 900000, 60000);
            activity.sleepTimer.start();
        } else if (activity.timerProgress >= 23 && activity.timerProgress < 38) {
            seekBar.setProgress(30);
            Log.i("seekBarProgress", String.valueOf(activity.timerProgress));
            activity.showToast(activity.getString(R.string.will_finish_in) + " 30 " + activity.getString(R.string.minutes));
            if (activity.sleepTimer != null) {
                activity.sleepTimer.cancel();
            }
            activity.sleepTimer = new SleepTimerCountDown(activity, 1800000, 60000);
            activity.sleepTimer.start();
        } else if (activity.timerProgress >= 38 && activity.timerProgress < 53) {
            seekBar.setProgress(45);
            Log.i("seekBarProgress", String.valueOf(activity.timerProgress));
            activity.showToast(activity.getString(R.string.will_finish_in) + " 45 " + activity.getString(R.string.minutes));
            if (activity.sleepTimer != null) {
                activity.sleepTimer.cancel();
            }
            activity.sleepTimer = new SleepTimerCountDown(activity, 2700000, 60000);
            activity.sleepTimer.start();
        } else if (activity.timerProgress >= 53 && activity.timerProgress <= 60) {
            seekBar.setProgress(60);
            Log.i("seekBarProgress", String.valueOf(activity.timerProgress));
            activity.showToast(activity.getString(R.string.will_finish_in) + " 60 " + activity.getString(R.string.minutes));
            if (activity.sleepTimer != null) {
                activity.sleepTimer.cancel();
            }
            activity.sleepTimer = new SleepTimerCountDown(activity, 3600000, 60000);
            activity.sleepTimer.start();
        }
    }
}
