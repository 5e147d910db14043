/*
 * Runs when a guide counter's rise animation ends and fixes its text at the final value, written
 * with a thousands separator. This matches the 500000 target that GuideFragment sets for the
 * guide_pic2 page.
 */
package cn.miretec.musicflow.guide2;

import cn.miretec.musicflow.view.OnFinishListener;
import cn.miretec.musicflow.view.RiseNumberTextView;

class FirstCountEndListener implements OnFinishListener {
	
	final GuideFragment guideFragment;
	final RiseNumberTextView counterView;
	
	FirstCountEndListener(GuideFragment guideFragment, RiseNumberTextView counterView) {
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
