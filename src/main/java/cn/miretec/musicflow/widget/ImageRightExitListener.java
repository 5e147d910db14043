package cn.miretec.musicflow.widget;

class ImageRightExitListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ImageRightExitListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    /**
     * Runs in the same cancelled right drag as RightExitListener, so callback.hideRightPanel() is
     * invoked by both.
     */
    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        super.onAnimationEnd(animator);
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.RIGHT);
        swipeImage.callback.hideRightPanel();
        swipeImage.resetTapState();
    }
}
