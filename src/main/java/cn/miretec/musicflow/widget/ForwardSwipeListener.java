package cn.miretec.musicflow.widget;

class ForwardSwipeListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ForwardSwipeListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    /**
     * For slideOutLeft, callback.toggleListening() is reported here, not up front as onTouch does
     * for a committed left swipe.
     */
    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        swipeImage.callback.toggleListening();
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.RIGHT);
    }
}
