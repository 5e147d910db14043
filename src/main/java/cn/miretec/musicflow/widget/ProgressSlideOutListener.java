package cn.miretec.musicflow.widget;

class ProgressSlideOutListener extends com.a.a.c {
    final SwipeImage swipeImage;

    ProgressSlideOutListener(SwipeImage swipeimage) {
        super();
        swipeImage = swipeimage;
    }

    /**
     * The progress bar counterpart of ImageSlideOutListener, setting the same direction.
     */
    @Override
    public void a(com.a.a.a_2 animator) {
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.RIGHT);
    }
}
