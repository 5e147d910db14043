package cn.miretec.musicflow.widget;

class ImageSlideDownListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ImageSlideDownListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    /**
     * Ends the restore after an uncommitted drag. It resets the direction, calls
     * callback.restartPlayback() and clears the tap state.
     */
    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        super.onAnimationEnd(animator);
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.LDU);
        swipeImage.callback.restartPlayback();
        swipeImage.resetTapState();
    }
}
