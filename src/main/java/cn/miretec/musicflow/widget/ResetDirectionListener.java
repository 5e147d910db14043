/*
 * Animator listener used on both the image and the progress bar after a cancelled down swipe; each
 * one, when it ends, sets the direction to LDU.
 */
package cn.miretec.musicflow.widget;

class ResetDirectionListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ResetDirectionListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        super.onAnimationEnd(animator);
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.LDU);
    }
}
