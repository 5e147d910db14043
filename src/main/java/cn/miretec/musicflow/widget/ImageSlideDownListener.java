package cn.miretec.musicflow.widget;

class ImageSlideDownListener extends com.a.a.c {
    final SwipeImage swipeImage;

    ImageSlideDownListener(SwipeImage swipeimage) {
        super();
        swipeImage = swipeimage;
    }

    /**
     * Ends the restore after an uncommitted drag. It resets the direction, calls callback.c() and
     * clears the tap state.
     */
    @Override
    public void a(com.a.a.a_2 animator) {
        super.a(animator);
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.LDU);
        swipeImage.callback.c();
        swipeImage.resetTapState();
    }
}
