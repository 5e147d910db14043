package cn.miretec.musicflow.widget;

class ProgressSlideDownListener extends com.a.a.c {
    final SwipeImage swipeImage;

    ProgressSlideDownListener(SwipeImage swipeimage) {
        super();
        swipeImage = swipeimage;
    }

    /**
     * The progress bar counterpart of ImageSlideDownListener. It only resets the direction,
     * without any callback.
     */
    @Override
    public void a(com.a.a.a_2 animator) {
        super.a(animator);
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.LDU);
    }
}
