/*
 * Animator listener that sets its SwipeImage's direction to RIGHT when the image's slide-out
 * animation after a committed left swipe ends.
 */
package cn.miretec.musicflow.widget;

class ImageSlideOutListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ImageSlideOutListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.RIGHT);
    }
}
