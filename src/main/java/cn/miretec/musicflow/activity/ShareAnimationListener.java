/*
 * Chains two animations. When the outer animator ends, the share layout is made visible and the
 * share_show view animation starts on it, with a ShareShowAnimationListener attached for what
 * follows.
 */
package cn.miretec.musicflow.activity;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AnimationUtils;

import cn.miretec.musicflow.R;

class ShareAnimationListener implements Animator.AnimatorListener {

    final SlideAnimatorListener owner;

    ShareAnimationListener(SlideAnimatorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.listener.activity.shareImageLayout.setVisibility(View.VISIBLE);
        // The loaded animation is stored in the activity's fadeAnimation field, replacing whatever
        // it held before.
        owner.listener.activity.fadeAnimation = AnimationUtils.loadAnimation(
                owner.listener.activity, R.anim.share_show);

        owner.listener.activity.fadeAnimation
                .setAnimationListener(new ShareShowAnimationListener(this));
        owner.listener.activity.shareImageLayout
                .startAnimation(owner.listener.activity.fadeAnimation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
