/*
 * Second stage of closing the share panel. When the view animation started by
 * ShareHideClickListener ends, it hides shareImageLayout and starts fadeOutShareAnimator, with
 * ShareHideEndListener doing the last step.
 */
package cn.miretec.musicflow.activity;

import android.view.View;
import android.view.animation.Animation;

class ShareHideAnimationListener implements Animation.AnimationListener {

    final ShareHideClickListener outerListener;

    ShareHideAnimationListener(ShareHideClickListener outerListener) {
        this.outerListener = outerListener;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        outerListener.activity.shareImageLayout.setVisibility(View.GONE);
        // The listener added by the previous close is removed first.
        outerListener.activity.fadeOutShareAnimator.removeAllListeners();
        // The new listener keeps this object, so the last step can reach the activity through
        // outerListener.
        outerListener.activity.fadeOutShareAnimator.addListener(new ShareHideEndListener(this));
        outerListener.activity.fadeOutShareAnimator.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
