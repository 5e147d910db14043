/*
 * Writes each animated value of a RiseNumberTextView's animator as plain text. Once the animated
 * fraction reaches 1.0, it resets the view's state to 0 and notifies endListener if one is set.
 */
package cn.miretec.musicflow.view;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class PlainNumberUpdateListener implements AnimatorUpdateListener {
	final RiseNumberTextView textView;
	PlainNumberUpdateListener(RiseNumberTextView textView){
		this.textView = textView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		textView.setText(valueAnimator.getAnimatedValue().toString());
        if (valueAnimator.getAnimatedFraction() >= 1.0f) {
        	textView.state = 0;
            if (textView.endListener != null) {
            	textView.endListener.onFinished();
            }
        }
	}
}
