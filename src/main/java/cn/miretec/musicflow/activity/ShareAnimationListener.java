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
        owner.listener.listener.shareImageLayout.setVisibility(View.VISIBLE);
        owner.listener.listener.fadeAnimation = AnimationUtils.loadAnimation(
                owner.listener.listener, R.anim.share_show);

        owner.listener.listener.fadeAnimation
                .setAnimationListener(new ShareShowAnimationListener(this));
        owner.listener.listener.shareImageLayout
                .startAnimation(owner.listener.listener.fadeAnimation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
