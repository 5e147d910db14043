/*
 * Animator listener that sets its SwipeImage's swipe direction to LDU when a progress-bar
 * animation back to translation zero ends.
 */
package cn.miretec.musicflow.widget;

class ProgressRestoreListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ProgressRestoreListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.LDU);
    }
}
