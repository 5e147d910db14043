package cn.miretec.musicflow.widget;

class ProgressLeftCancelListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ProgressLeftCancelListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    /**
     * Used when a left drag is cancelled: left, down or up swipes apply again, the pause tip hides.
     */
    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        super.onAnimationEnd(animator);
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.LDU);
        swipeImage.callback.hideLeftPanel();
        swipeImage.resetTapState();
    }
}
