package cn.miretec.musicflow.activity;

import android.view.View;

/**
 * End-of-animation handler for slideOutUp. It swaps the sliding cover for the share layout.
 */
class SlideAnimatorListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {

    final PanelSlideListener listener;

    SlideAnimatorListener(PanelSlideListener slideListener) {
        listener = slideListener;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        listener.activity.firstResume = true;
        listener.activity.tipShareImage.setVisibility(View.GONE);
        // Puts back the two values dragUp changed, so the next up drag starts from the
        // rest position.
        com.nineoldandroids.view.ViewHelper.setTranslationY(listener.activity.albumCopyImageUp, 0.0F);
        com.nineoldandroids.view.ViewHelper.setAlpha(listener.activity.albumCopyImageUp, 1.0F);
        listener.activity.albumCopyImageUp.setVisibility(View.GONE);
        listener.activity.shareSocialLayout.setVisibility(View.VISIBLE);
        // The listener added by the previous run is removed first, so one ShareAnimationListener
        // runs per end.
        listener.activity.fadeInShareAnimator.removeAllListeners();
        listener.activity.fadeInShareAnimator.addListener(new ShareAnimationListener(this));
        listener.activity.fadeInShareAnimator.start();
    }
}
