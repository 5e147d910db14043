/*
 * Supplies pseudo-random amplitudes from 0 to 999 from the activity's shared Random, with no tie
 * to audio input.
 */
package cn.miretec.musicflow.activity;

import cn.miretec.musicflow.view.AmplitudeSource;

class RandomProvider implements AmplitudeSource {

    final MusicMainActivity activity;

    RandomProvider(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getAmplitude() {
        return activity.random.nextInt(1000);
    }
}
