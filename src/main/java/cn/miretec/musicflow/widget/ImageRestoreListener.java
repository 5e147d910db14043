/*
 * Animator listener that, when an animation ends, sets its SwipeImage back to LDU so that left,
 * down or up swipes are accepted again.
 */
package cn.miretec.musicflow.widget;

class ImageRestoreListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ImageRestoreListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.LDU);
    }
}
