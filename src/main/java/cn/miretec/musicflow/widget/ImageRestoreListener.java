package cn.miretec.musicflow.widget;

class ImageRestoreListener extends com.a.a.c {
    final SwipeImage swipeImage;

    ImageRestoreListener(SwipeImage swipeimage) {
        super();
        swipeImage = swipeimage;
    }

    /**
     * After a committed right swipe, left, down or up swipes apply again.
     */
    @Override
    public void a(com.a.a.a_2 animator) {
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.LDU);
    }
}
