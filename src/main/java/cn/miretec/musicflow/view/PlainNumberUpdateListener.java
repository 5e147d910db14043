package cn.miretec.musicflow.view;

import com.a.a.q;
import com.a.a.x;

/**
 * Same as the formatted listener but shows the raw value text with no suffix.
 */
class PlainNumberUpdateListener implements x {
	final RiseNumberTextView textView;
	PlainNumberUpdateListener(RiseNumberTextView textView){
		this.textView = textView;
	}

	@Override
	public void a(q valueAnimator) {
		textView.setText(valueAnimator.f().toString());
        if (valueAnimator.g() >= 1.0f) {
        	textView.state = 0;
            if (textView.endListener != null) {
            	textView.endListener.onFinished();
            }
        }
	}
}
