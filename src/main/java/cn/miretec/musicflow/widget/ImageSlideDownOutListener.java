package cn.miretec.musicflow.widget;

class ImageSlideDownOutListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final SwipeImage swipeImage;

    ImageSlideDownOutListener(SwipeImage swipeImage) {
        super();
        this.swipeImage = swipeImage;
    }

    /**
     * After the slide down out, the view goes back to its place and left, down or up swipes apply.
     */
    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        com.nineoldandroids.view.ViewHelper.setTranslationY(swipeImage.imageView, 0.0f);
        swipeImage.setSwipeDirection(SwipeImage.SwipeDirection.LDU);
    }
}
