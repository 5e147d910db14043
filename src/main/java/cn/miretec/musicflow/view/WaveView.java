/*
 * Stacks two full-size circles in a frame, with the outer one added first so that the inner one is
 * drawn over it. Both circles take a radius of a quarter of the smaller side whenever the size
 * changes. startWave sets the running flag and posts a WaveAnimationTask built with this view.
 * stopWave clears the flag and the circles' animations.
 */
package cn.miretec.musicflow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Voice wave: an inner circle that follows the amplitude and an outer circle that holds the peak.
 */
public class WaveView extends FrameLayout {
    boolean running;
    AmplitudeSource amplitudeSource;
    float currentScale = 1f, lastScale = 1f, lastOuterScale = 1f, maxScale = 1f;
    int counter, counterLimit = 5;
    int viewWidth, viewHeight;
    long duration = 100;
    CircleView outerView, circleView;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outerView = new CircleView(context, 0, 0);
        circleView = new CircleView(context, 0, 0);
        addView(outerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(circleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // For example, a 400 by 300 view gives both circles a radius of 75 px. A later animation
        // starts from this radius.
        outerView.setRadius(Math.min(w, h) / 4f);
        circleView.setRadius(Math.min(w, h) / 4f);
    }

    public void setVoiceColors(int inner, int outer) {
        circleView.setColorFill(inner);
        outerView.setColorFill(outer);
    }

    public void setVoiceSurroundColor(int color) {
        outerView.setColorStroke(color);
    }

    public void setVolumeCallback(AmplitudeSource source) {
        amplitudeSource = source;
    }

    public void startWave() {
        running = true;
        post(new WaveAnimationTask(this));
    }

    public void stopWave() {
        // Only the flag and the circles' animations are cleared here. A task already posted stays
        // in the queue.
        running = false;
        circleView.clearAnimation();
        outerView.clearAnimation();
    }
}
