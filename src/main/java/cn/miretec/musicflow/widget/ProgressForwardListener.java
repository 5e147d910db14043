package cn.miretec.musicflow.widget;

class ProgressForwardListener extends com.a.a.c {
    final SwipeImage swipeImage;

    ProgressForwardListener(SwipeImage swipeimage) {
        super();
        swipeImage = swipeimage;
    }

    /**
     * The progress bar counterpart of ForwardSwipeListener. It sets the direction without calling
     * back.
     */
    @Override
    public void a(com.a.a.a_2 animator) {
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.RIGHT);
    }
}
