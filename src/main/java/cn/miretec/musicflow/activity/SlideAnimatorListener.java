package cn.miretec.musicflow.activity;

import android.view.View;

/**
 * End-of-animation handler for slideOutUp. It swaps the sliding cover for the share layout.
 */
class SlideAnimatorListener extends com.a.a.c {

    final PanelSlideListener listener;

    SlideAnimatorListener(PanelSlideListener slideListener) {
        listener = slideListener;
    }

    @Override
    public void a(com.a.a.a_2 animator) {
        listener.activity.firstResume = true;
        listener.activity.tipShareImage.setVisibility(View.GONE);
        // Puts back the two values dragVertical changed, so the next vertical drag starts from the
        // rest position.
        com.a.c.a_2.c(listener.activity.albumCopyImageUp, 0.0F);
        com.a.c.a_2.a(listener.activity.albumCopyImageUp, 1.0F);
        listener.activity.albumCopyImageUp.setVisibility(View.GONE);
        listener.activity.shareSocialLayout.setVisibility(View.VISIBLE);
        // A new ShareAnimationListener is added every time this runs.
        listener.activity.fadeInShareAnimator.addListener(new ShareAnimationListener(this));
        listener.activity.fadeInShareAnimator.start();
    }
}
