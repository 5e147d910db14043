package cn.miretec.musicflow.view;

import com.a.a.q;
import com.a.a.x;

/**
 * Shows the value through textView.format with a fixed suffix character; once g() reaches 1.0 it
 * resets state and notifies endListener.
 */
class FormatNumberUpdateListener implements x {
	final RiseNumberTextView textView;
	FormatNumberUpdateListener(RiseNumberTextView textView){
		this.textView = textView;
	}

	@Override
	public void a(q valueAnimator) {
		// Text that does not parse as a float throws NumberFormatException.
		textView.setText(textView.format.format(Float.parseFloat(
                valueAnimator.f().toString())) + "\u4eba");
        if (valueAnimator.g() >= 1.0f) {
        	textView.state = 0;
            if (textView.endListener != null) {
            	textView.endListener.onFinished();
            }
        }
	}

}
