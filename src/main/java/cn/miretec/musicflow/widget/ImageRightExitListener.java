package cn.miretec.musicflow.widget;

class ImageRightExitListener extends com.a.a.c {
    final SwipeImage swipeImage;

    ImageRightExitListener(SwipeImage swipeimage) {
        super();
        swipeImage = swipeimage;
    }

    /**
     * Runs in the same cancelled right drag as RightExitListener, so callback.g() is invoked by
     * both.
     */
    @Override
    public void a(com.a.a.a_2 animator) {
        super.a(animator);
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.RIGHT);
        swipeImage.callback.g();
        swipeImage.resetTapState();
    }
}
