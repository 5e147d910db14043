package cn.miretec.musicflow.widget;

class ResetDirectionListener extends com.a.a.c {
    final SwipeImage swipeImage;

    ResetDirectionListener(SwipeImage swipeimage) {
        super();
        swipeImage = swipeimage;
    }

    /**
     * Attached when a down swipe is cancelled. Allows left, down or up swipes again.
     */
    @Override
    public void a(com.a.a.a_2 animator) {
        super.a(animator);
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.LDU);
    }
}
