/*
 * Ends the progress bar's return after a right drag that did not commit. It sets the direction to
 * RIGHT, calls callback.hideRightPanel() and clears the double-tap state.
 */
package cn.miretec.musicflow.widget;

class RightExitListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    RightExitListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        super.onAnimationEnd(animator);
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.RIGHT);
        swipeImage.callback.hideRightPanel();
        swipeImage.resetTapState();
    }
}
