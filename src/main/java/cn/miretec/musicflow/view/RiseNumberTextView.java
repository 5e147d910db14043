/*
 * Animates the shown number from a start value up to a target with a ValueAnimator, handing each
 * frame to a listener built with this view. setTargetValue switches to integer mode and picks the
 * start value. start() runs the integer or float animation according to mode, and does nothing
 * while state is 1.
 */
package cn.miretec.musicflow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView {
  private float startValue;
  private float endValue;
  /**
   * start() sets this to 1, and isRunning reads it to block a second start.
   */
  int state = 0; // stopped
  private long duration = 1500;
  DecimalFormat format;

  /**
   * Any value other than 1 selects the float animation, so the float path runs unless
   * setTargetValue was called first.
   */
  private int mode = 2;

  OnFinishListener endListener = null;

  public RiseNumberTextView(Context context) {
    super(context);
  }

  public RiseNumberTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  static final int[] digitLimits = { 9, 99, 999, 9999, 99999, 999999, 9999999,
      99999999, 999999999, Integer.MAX_VALUE };

  private void animateFloat() {
    ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);

    animator.setDuration(duration);
    animator.addUpdateListener(new FormatNumberUpdateListener(this));
    animator.start();
  }

  private void animateInt() {
    // The casts truncate, so a float start such as 2.9 begins at 2.
    ValueAnimator animator = ValueAnimator.ofInt((int) startValue, (int) endValue);
    animator.setDuration(duration);
    animator.addUpdateListener(new PlainNumberUpdateListener(this));
    animator.start();
  }

  public RiseNumberTextView setTargetValue(int value) {
    endValue = value;
    mode = 1;

    // Large targets start from 1000 and smaller ones from half the target, rounded down: 5000
    // starts at 1000, 800 at 400, and 7 at 3.
    if (value > 1000) {
      startValue = 1000;
    } else {
      startValue = value / 2;
    }

    return this;
  }

  public RiseNumberTextView setDuration(long duration) {
    this.duration = duration;
    return this;
  }

  public boolean isRunning() {
    return (state == 1);
  }

  public void start() {
    if (!isRunning()) {
      state = 1;

      if (mode == 1) {
        animateInt();
      } else {
        animateFloat();
      }
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Created only after XML inflation, so a view built in code with a Context has no format.
    format = new DecimalFormat("##0.00");
  }

  public void setOnEnd(OnFinishListener listener) {
    endListener = listener;
  }
}
