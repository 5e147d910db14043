package cn.miretec.musicflow.widget;

class ProgressRestoreListener extends com.a.a.c {
    final SwipeImage swipeImage;

    ProgressRestoreListener(SwipeImage swipeimage) {
        super();
        swipeImage = swipeimage;
    }

    /**
     * The progress bar counterpart of ImageRestoreListener, resetting the same direction.
     */
    @Override
    public void a(com.a.a.a_2 animator) {
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.LDU);
    }
}
