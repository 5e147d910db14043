/*
 * Sleep timer started by TimerSeekBarListener. Each tick writes the remaining minutes onto
 * quitTimeButton, and the finish step stops playback through the player manager.
 */
package cn.miretec.musicflow.activity;

import android.os.CountDownTimer;

import cn.miretec.musicflow.R;

class SleepTimerCountDown extends CountDownTimer {

    final MusicMainActivity activity;

    public SleepTimerCountDown(MusicMainActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // On expiry the bar and label reset, the timer in sleepTimer is cancelled and
        // playback is stopped.
        activity.quitTimeSeekBar.setProgress(0);
        activity.quitTimeButton.setText(activity.getString(R.string.timer));
        activity.sleepTimer.cancel();
        activity.getPlayerManager().stop();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long extraMinute = 1;
        // Integer division floors the minutes, then one is added: 899000 ms shows 15, 30000 ms
        // shows 1, and exactly 60000 ms shows 2.
        long total = (millisUntilFinished / 60000) + extraMinute;
        activity.quitTimeButton.setText(total + "");
    }
}
