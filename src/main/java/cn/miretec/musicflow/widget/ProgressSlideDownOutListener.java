package cn.miretec.musicflow.widget;

class ProgressSlideDownOutListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ProgressSlideDownOutListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    /**
     * After the slide down out, the view goes back to its place and left, down or up swipes apply.
     */
    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        com.nineoldandroids.view.ViewHelper.setTranslationY(swipeImage.progressBar, 0.0f);
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.LDU);
    }
}
