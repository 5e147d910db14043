/*
 * Re-enables tapping on its SwipeImage. It posts itself again 400 ms later, removes pending posts
 * of swipeImage.resetTapRunnable, then sets tapEnabled so that ACTION_DOWN tracks again.
 */
package cn.miretec.musicflow.widget;

class ResetTapRunnable implements Runnable {
    final SwipeImage swipeImage;

    ResetTapRunnable(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    @Override
    public void run() {
        swipeImage.handler.postDelayed(this, 400L);
        swipeImage.handler.removeCallbacks(swipeImage.resetTapRunnable);
        swipeImage.tapEnabled = true;
    }
}
