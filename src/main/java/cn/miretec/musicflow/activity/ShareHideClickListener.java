/*
 * Starts closing the share panel on click. A fresh share_hide animation is loaded each time,
 * stored in fadeAnimation, given a ShareHideAnimationListener and played on shareImageLayout.
 */
package cn.miretec.musicflow.activity;

import android.view.View;
import android.view.animation.AnimationUtils;

import cn.miretec.musicflow.R;

class ShareHideClickListener implements View.OnClickListener {

    final MusicMainActivity activity;

    ShareHideClickListener(MusicMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    activity.fadeAnimation = AnimationUtils.loadAnimation(activity, R.anim.share_hide);
    activity.fadeAnimation.setAnimationListener(new ShareHideAnimationListener(this));
    activity.shareImageLayout.startAnimation(activity.fadeAnimation);

}

}
