/*
 * When its animation ends, returns the album copy image to zero vertical offset, hides it with
 * GONE and sets firstResume on the main screen.
 */
package cn.miretec.musicflow.activity;

import android.view.View;

class ViewfinderHideListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final PanelSlideListener owner;

    ViewfinderHideListener(PanelSlideListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        owner.activity.albumCopyImage.setTranslationY(0);
        owner.activity.albumCopyImage.setVisibility(View.GONE);
        owner.activity.firstResume = true;
    }
}
