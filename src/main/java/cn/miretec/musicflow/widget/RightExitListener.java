package cn.miretec.musicflow.widget;

class RightExitListener extends com.a.a.c {
    final SwipeImage swipeImage;

    RightExitListener(SwipeImage swipeimage) {
        super();
        swipeImage = swipeimage;
    }

    /**
     * Used when a right drag is cancelled. Afterwards only right swipes pass, and the tap state is
     * cleared.
     */
    @Override
    public void a(com.a.a.a_2 animator) {
        super.a(animator);
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.RIGHT);
        swipeImage.callback.g();
        swipeImage.resetTapState();
    }
}
