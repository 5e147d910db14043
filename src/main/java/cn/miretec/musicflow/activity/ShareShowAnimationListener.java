package cn.miretec.musicflow.activity;

import android.view.animation.Animation;

/**
 * Listener of share_show on the share buttons; the panel is already open, so nothing follows.
 */
class ShareShowAnimationListener implements Animation.AnimationListener {

    final ShareAnimationListener owner;

    ShareShowAnimationListener(ShareAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }
}
