/*
 * Runs when the guide_pic4 page's counter finishes its rise animation. It sets the counter's text
 * to "100,000", the separated form of the 100000 target GuideFragment assigns to that page.
 */
package cn.miretec.musicflow.guide2;

import cn.miretec.musicflow.view.OnFinishListener;
import cn.miretec.musicflow.view.RiseNumberTextView;

class ThirdCountEndListener implements OnFinishListener {
	final GuideFragment guideFragment;
	final RiseNumberTextView counterView;

	ThirdCountEndListener(GuideFragment guideFragment, RiseNumberTextView counterView) {
		super();
		this.guideFragment = guideFragment;
		this.counterView = counterView;

	}

	@Override
	public void onFinished() {
		// Replaces whatever the animation last displayed with the exact formatted target.
		counterView.setText("100,000");
	}
}
