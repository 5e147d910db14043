/*
 * Last stage of closing the share panel, reached through ShareHideAnimationListener. When
 * fadeOutShareAnimator ends, it hides shareSocialLayout.
 */
package cn.miretec.musicflow.activity;

import android.animation.Animator;
import android.view.View;

class ShareHideEndListener implements Animator.AnimatorListener {

    final ShareHideAnimationListener animationListener;

    ShareHideEndListener(ShareHideAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animationListener.outerListener.activity.shareSocialLayout.setVisibility(View.GONE);
        // VoiceTouchListener handles touches only while firstResume is true, so this re-enables
        // voice input once the panel is closed.
        animationListener.outerListener.activity.firstResume = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) { }

    @Override
    public void onAnimationRepeat(Animator animation) { }

    @Override
    public void onAnimationStart(Animator animation) { }
}
