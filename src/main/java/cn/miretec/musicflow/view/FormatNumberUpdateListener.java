package cn.miretec.musicflow.view;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

/**
 * Shows the value through textView.format with a fixed suffix character; once the fraction
 * reaches 1.0 it resets state and notifies endListener.
 */
class FormatNumberUpdateListener implements AnimatorUpdateListener {
	final RiseNumberTextView textView;
	FormatNumberUpdateListener(RiseNumberTextView textView){
		this.textView = textView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// Text that does not parse as a float throws NumberFormatException.
		textView.setText(textView.format.format(Float.parseFloat(
                valueAnimator.getAnimatedValue().toString())) + "\u4eba");
        if (valueAnimator.getAnimatedFraction() >= 1.0f) {
        	textView.state = 0;
            if (textView.endListener != null) {
            	textView.endListener.onFinished();
            }
        }
	}

}
