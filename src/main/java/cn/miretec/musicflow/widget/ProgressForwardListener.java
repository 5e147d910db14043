/*
 * Animator listener for the progress bar's slide in slideOutLeft; when it ends, it sets its
 * SwipeImage's swipe direction to RIGHT.
 */
package cn.miretec.musicflow.widget;

class ProgressForwardListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ProgressForwardListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.RIGHT);
    }
}
