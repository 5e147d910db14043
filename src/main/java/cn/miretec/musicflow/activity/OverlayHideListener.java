/*
 * When its animation ends, sets firstResume on the main screen and takes the upper album copy
 * image out of the layout with GONE.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

class OverlayHideListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final PanelSlideListener owner;

    OverlayHideListener(PanelSlideListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        super.onAnimationEnd(animator);
        owner.activity.firstResume = true;
        owner.activity.albumCopyImageUp.setVisibility(View.GONE);
    }
}
