/*
 * Animator listener that runs the adapter's default end handling and then sets its SwipeImage's
 * direction to LDU once the progress bar has returned.
 */
package cn.miretec.musicflow.widget;

class ProgressSlideDownListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ProgressSlideDownListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        super.onAnimationEnd(animator);
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.LDU);
    }
}
