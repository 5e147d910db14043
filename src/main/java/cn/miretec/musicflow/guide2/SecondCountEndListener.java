/*
 * Runs when the guide_pic3 page's counter finishes its rise animation. It sets the counter's text
 * to the separated form of its 500000 target, so the number ends on "500,000".
 */
package cn.miretec.musicflow.guide2;

import cn.miretec.musicflow.view.OnFinishListener;
import cn.miretec.musicflow.view.RiseNumberTextView;

class SecondCountEndListener implements OnFinishListener {

	final GuideFragment guideFragment;
	final RiseNumberTextView counterView;

	SecondCountEndListener(GuideFragment guideFragment, RiseNumberTextView counterView) {
		super();
		this.guideFragment = guideFragment;
		this.counterView = counterView;

	}

	@Override
	public void onFinished() {
		// Replaces whatever the animation last displayed with the exact formatted target.
		counterView.setText("500,000");
	}
}
