package cn.miretec.musicflow.widget;

class ProgressSlideOutListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ProgressSlideOutListener(SwipeImage swipeimage) {
        super();
        swipeImage = swipeimage;
    }

    /**
     * The progress bar counterpart of ImageSlideOutListener, setting the same direction.
     */
    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.RIGHT);
    }
}
