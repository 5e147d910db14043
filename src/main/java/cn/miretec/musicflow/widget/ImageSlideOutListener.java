package cn.miretec.musicflow.widget;

class ImageSlideOutListener extends com.a.a.c {
    final SwipeImage swipeImage;

    ImageSlideOutListener(SwipeImage swipeimage) {
        super();
        swipeImage = swipeimage;
    }

    /**
     * After a left slide-out, only right swipes pass isValidSwipe.
     */
    @Override
    public void a(com.a.a.a_2 animator) {
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.RIGHT);
    }
}
