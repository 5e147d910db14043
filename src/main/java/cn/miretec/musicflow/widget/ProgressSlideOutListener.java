/*
 * Animator listener for the progress bar's slide-out after a committed left swipe; when it ends,
 * it sets the swipe direction to RIGHT.
 */
package cn.miretec.musicflow.widget;

class ProgressSlideOutListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ProgressSlideOutListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.RIGHT);
    }
}
