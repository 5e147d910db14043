package cn.miretec.musicflow.widget;

class ForwardSwipeListener extends com.a.a.c {
    final SwipeImage swipeImage;

    ForwardSwipeListener(SwipeImage swipeimage) {
        super();
        swipeImage = swipeimage;
    }

    /**
     * For slideOutLeft, callback.b() is reported here, not up front as onTouch does for a
     * committed left swipe.
     */
    @Override
    public void a(com.a.a.a_2 animator) {
        swipeImage.callback.b();
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.RIGHT);
    }
}
