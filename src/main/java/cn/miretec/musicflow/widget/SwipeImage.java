package cn.miretec.musicflow.widget;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * SwipeImage provides swipe left / right / up / down and double tap gestures for an Image.
 * <p/>
 * SwipeImage registers onTouchListener to {@link android.widget.ImageView} and reports
 * the gestures to its {@link SlideGestureCallback}.
 * <ul>
 * <li>swipe mode is saved to swipe mode field. It's used to determine swipe direction</li>
 * </ul>
 */
public class SwipeImage implements View.OnTouchListener {
    /**
     * Swipe direction constants
     */
    public enum SwipeDirection {
        /**
         * Left direction.
         */
        LEFT,
        /**
         * Right direction.
         */
        RIGHT,
        /**
         * Down direction.
         */
        DOWN,
        /**
         * Up direction.
         */
        UP,
        /**
         * left, down or up allowed.
         */
        LDU
    }

    /**
     * Amount to move in each direction
     */
    private float deltaX;
    /**
     * deltaX and deltaY are offsets from downX and downY, taken on each ACTION_MOVE. Once a
     * direction is picked, the other axis is set to 0 so the ACTION_UP thresholds judge one axis.
     * Both go back to 0 on ACTION_UP.
     */
    private float deltaY;

    /**
     * View click position when press down on screen
     */
    private float downX;
    /**
     * These are raw screen coordinates, so the offset is unaffected by the view's own translation
     * while it is being dragged.
     */
    private float downY;

    /**
     * A null tracker means no gesture is being tracked, so ACTION_MOVE and ACTION_UP are ignored.
     * It is obtained on an accepted ACTION_DOWN and recycled on ACTION_UP.
     */
    private VelocityTracker velocityTracker;
    /**
     * These values come from ViewConfiguration, scaled for density. A fling counts only when its
     * speed, in px/s, lies within [minFlingVelocity, maxFlingVelocity].
     */
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    /**
     * Flag indicates swipe is enabled.
     */
    private boolean swipeEnabled = true;

    /**
     * Flag indicates touch handling is locked.
     */
    private boolean touchLocked;

    /**
     * Interface to get click callback of separate tap / swipe gesture.
     */
    SlideGestureCallback callback;

    /*Screen width, height*/
    private int viewWidth = 1;

    /**
     * The constructor overwrites both with the display size. onTouch falls back to the image
     * view's size when either is below 2.
     */
    private int viewHeight = 1;

    /**
     * Swipe direction, default is LDU
     */
    private SwipeDirection swipeDirection = SwipeDirection.LDU;

    /**
     * This is the inverse of the argument to setSwipeEnabled. While true, ACTION_DOWN returns
     * false and ACTION_MOVE does nothing.
     */
    private boolean swipeDisabled;
    /**
     * image used for showing pictures.
     */
    ImageView imageView;

    /**
     * progressBar which display image progress
     */
    CircleProgressBar progressBar;

    /**
     * indicator view, hidden when the image is moved back
     */
    private ImageView indicatorView;

    /**
     * swipe mode
     */
    private int swipeMode;

    /**
     * This is the platform medium animation time in ms. slideOutLeft uses a fixed 200 ms instead.
     */
    private long animDuration;

    /**
     * double tap detection state
     */
    private int tapCount = 0;
    /**
     * A value of 0 means no tap is recorded. Times come from System.currentTimeMillis.
     */
    private long firstTapTime = 0;
    private long secondTapTime = 0;

    /**
     * whether a new touch may start tracking
     */
    boolean tapEnabled = true;

    /**
     * used to reset tap enable
     */
    final Handler handler = new Handler();

    /**
     * re-enables tapping
     */
    final Runnable resetTapRunnable = new ResetTapRunnable(this);

    /**
     * This replaces any touch listener already set on view. progressBar, indicatorView and
     * callback are dereferenced later without checks, so they must be non-null.
     */
    public SwipeImage(ImageView view, CircleProgressBar progressBar, ImageView indicatorView, SlideGestureCallback callback) {
        if (view == null) {
            throw new IllegalArgumentException("imageView must not be null");
        }
        this.progressBar = progressBar;
        this.indicatorView = indicatorView;
        this.imageView = view;
        this.callback = callback;
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        // get device screen size
        DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
        // These are screen pixels, not the view's size, so thresholds such as viewWidth / 5 are
        // fractions of the screen.
        viewHeight = dm.heightPixels;
        viewWidth = dm.widthPixels;
        view.setOnTouchListener(this);

        animDuration = imageView.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * Returns true when the offset fits swipeDirection. Ties (|dx| == |dy|) pass for both the
     * horizontal and the vertical test. Under LDU any leftward dx passes, but a rightward one
     * passes only if vertical movement dominates. Example: (10, 5) gives false and (-10, 50) gives
     * true. (0, 0) is false for every direction.
     */
    private boolean isValidSwipe(float deltaX, float deltaY) {
        switch (swipeDirection) {
            case LDU:
                return (deltaX < 0)
                        || (deltaY > 0 && Math.abs(deltaX) <= Math.abs(deltaY))
                        || (deltaY < 0 && Math.abs(deltaX) <= Math.abs(deltaY));
            case LEFT:
                return deltaX < 0 && Math.abs(deltaX) >= Math.abs(deltaY);
            case RIGHT:
                return deltaX > 0 && Math.abs(deltaX) >= Math.abs(deltaY);
            case UP:
                return deltaY < 0 && Math.abs(deltaX) <= Math.abs(deltaY);
            case DOWN:
                return deltaY > 0 && Math.abs(deltaX) <= Math.abs(deltaY);
            default:
                return false;
        }
    }

    /**
     * resets the double tap state.
     */
    final void resetTapState() {
        tapCount = 0;
        secondTapTime = firstTapTime = 0;
    }

    /**
     * slide out left
     */
    public void slideOutLeft() {
        // image
        ViewPropertyAnimator.animate(imageView).translationX((float) (-viewWidth / 2 - imageView.getWidth() / 4))
                .setDuration(200L).setListener(new ForwardSwipeListener(this));

        // progress
        ViewPropertyAnimator.animate(progressBar).translationX((float) (-viewWidth / 2 - progressBar.getWidth() / 4))
                .setDuration(200L).setListener(new ProgressForwardListener(this));
    }

    /**
     * onTouch also overwrites this once a move passes the slop, as do several animation listeners.
     */
    public void setSwipeDirection(SwipeDirection direction) {
        swipeDirection = direction;
    }

    /**
     * swipe is allowed when enabled is true
     */
    public void setSwipeEnabled(boolean enabled) {
        swipeDisabled = !enabled;
    }

    /**
     * moves the imageView and progressBar back to their original position, then resumes playback.
     */
    public void restoreViews() {
        ViewPropertyAnimator.animate(imageView).translationX(0.0f).alpha(1.0f)
                .setDuration(animDuration).setListener(new ImageSlideDownListener(this));

        // progress
        ViewPropertyAnimator.animate(progressBar).translationX(0.0f).alpha(1.0f)
                .setDuration(animDuration).setListener(new ProgressRestoreListener(this));
    }

    /**
     * Slide image and progress bar down out of screen.
     */
    public void slideDownOut() {
        // The callback fires before the animations start. Example offset: viewHeight 1920 and
        // height 800 give 960 + 600 = 1560.
        callback.restoreBottomPanel();

        // progress
        ViewPropertyAnimator.animate(progressBar).translationY(viewHeight / 2 + progressBar.getHeight() * 0.75f)
                .setDuration(animDuration)
                .setListener(new ProgressSlideDownOutListener(this));

        ViewPropertyAnimator.animate(imageView).translationY(viewHeight / 2 + imageView.getHeight() * 0.75f)
                .setDuration(animDuration)
                .setListener(new ImageSlideDownOutListener(this));

        // The tap state is reset immediately, not when the animation ends.
        resetTapState();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (touchLocked) {
            return false;
        }

        boolean handled = false;
        // This runs before the action switch, so no threshold below ever sees a size under 2.
        if (viewWidth < 2) {
            viewWidth = imageView.getWidth();
        }
        if (viewHeight < 2) {
            viewHeight = imageView.getHeight();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (swipeDisabled) {
                    return false;
                }

                // if the second tap comes more than 300ms after the first, count from new
                if (firstTapTime != 0) {
                    // A first tap older than 300 ms restarts the count, so this down becomes the
                    // new first tap. Taps 250 ms apart fire callback.showLyrics(); taps 350 ms apart
                    // do not.
                    long dist = System.currentTimeMillis() - firstTapTime;
                    if (dist > 300) {
                        tapCount = 0;
                    }
                }

                tapCount++;
                if (tapCount == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (tapCount == 2) {
                    // A second tap within 300 ms fires callback.showLyrics(). Either way counting
                    // starts over, and this down still starts tracking below.
                    secondTapTime = System.currentTimeMillis();

                    if (secondTapTime - firstTapTime < 300) {
                        callback.showLyrics();
                    }
                    resetTapState();
                }

                // For 500 ms after an ACTION_UP, tapEnabled is false. No tracker is obtained then,
                // so that touch's moves and up are ignored.
                if (imageView != null && tapEnabled) {
                    // keep original
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();

                    // A tracker left by a gesture that ended without an up goes back to the pool.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                    }
                    velocityTracker = VelocityTracker.obtain();
                    assert velocityTracker != null;
                    velocityTracker.addMovement(motionEvent);
                }

                // let the view handle the down event as well
                view.onTouchEvent(motionEvent);
                break;

            case MotionEvent.ACTION_UP:
                // An up without a tracker does nothing and returns false.
                if (velocityTracker == null) {
                    break;
                }

                // 0 means nothing was committed. 1 = left, 2 = up, 3 = down and 4 = right,
                // matching the swipeMode codes.
                int animMode = 0;

                /**
                 * block new touches until resetTapRunnable runs
                 */
                handler.postDelayed(resetTapRunnable, 500);
                // Together with the post above, this blocks new tracking until resetTapRunnable
                // runs.
                tapEnabled = false;
                velocityTracker.addMovement(motionEvent);
                // Units of 1000 give px/s, the same units as the fling limits.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(velocityTracker.getXVelocity());
                float velocityY = Math.abs(velocityTracker.getYVelocity());

                // swipeMode 0 means no direction passed the slop. It matches no case and falls
                // through to the restore branch below.
                switch (swipeMode) {
                    case 1:
                        // A left swipe commits past a fifth of the width: 216 px when the width is
                        // 1080.
                        if (Math.abs(deltaX) > viewWidth / 5 && Math.abs(deltaX) > Math.abs(deltaY)) {
                            callback.toggleListening();
                            animMode = 1;
                        } else {
                            if (minFlingVelocity <= velocityX && velocityX <= maxFlingVelocity
                                    && velocityY < velocityX
                                    && swipeMode == 1
                                    && isValidSwipe(velocityTracker.getXVelocity(), velocityTracker.getYVelocity())
                                    && -deltaX >= viewWidth * 0.1f) {
                                callback.toggleListening();
                                animMode = 1;
                            } else {
                                // Restore progress bar's original position here.
                                ViewPropertyAnimator.animate(progressBar)
                                        .translationX(0.0f).translationY(0.0f).alpha(1.0f)
                                        .setDuration(animDuration)
                                        .setListener(new ProgressLeftCancelListener(this));
                            }
                        }
                        break;
                    case 4:
                        // A right swipe commits past a fifth of the width. Its fling alternative
                        // needs deltaX of at least 20% of the width.
                        if (Math.abs(deltaX) > viewWidth / 5 && swipeMode == 4) {
                            animMode = 4;
                            callback.restartPlayback();
                        } else {
                            if (minFlingVelocity <= velocityX && velocityX <= maxFlingVelocity
                                    && velocityY < velocityX
                                    && swipeMode == 4
                                    && isValidSwipe(velocityTracker.getXVelocity(), velocityTracker.getYVelocity())
                                    && deltaX >= viewWidth * 0.2f) {
                                animMode = 4;
                                callback.restartPlayback();
                            } else {
                                // move progress back to its left position
                                ViewPropertyAnimator.animate(progressBar).translationX((float) (-viewWidth / 2 - imageView.getWidth() / 4))
                                        .translationY(0.0f).alpha(1.0f)
                                        .setDuration(animDuration)
                                        .setListener(new RightExitListener(this));
                            }
                        }
                        break;
                    case 3:
                        // A down swipe commits past a quarter of the height: 480 px when the
                        // height is 1920. The fling alternative needs deltaY of at least 384 px.
                        if (Math.abs(deltaY) > viewHeight / 4 && swipeMode == 3) {
                            animMode = 3;
                        } else {
                            if (minFlingVelocity <= velocityY && velocityY <= maxFlingVelocity
                                    && velocityY > velocityX
                                    && swipeMode == 3
                                    && isValidSwipe(velocityTracker.getXVelocity(), velocityTracker.getYVelocity())
                                    && deltaY >= viewHeight * 0.2f) {
                                animMode = 3;
                            } else {
                                // move image and progress to original location
                                callback.slideOutBottom();
                                resetTapState();

                                // image move to original location
                                ViewPropertyAnimator.animate(imageView)
                                        .translationX(0.0f).translationY(0.0f).alpha(1.0f)
                                        .setDuration(animDuration)
                                        .setListener(new ResetDirectionListener(this));

                                // progress move to original location
                                ViewPropertyAnimator.animate(progressBar)
                                        .translationX(0.0f).translationY(0.0f).alpha(1.0f)
                                        .setDuration(animDuration)
                                        .setListener(new ResetDirectionListener(this));
                            }
                        }
                        break;
                    case 2:
                        // An up swipe commits past a quarter of the height.
                        if (Math.abs(deltaY) > viewHeight / 4 && swipeMode == 2) {
                            animMode = 2;
                        } else {
                            if (minFlingVelocity <= velocityY && velocityY <= maxFlingVelocity
                                    && velocityY > velocityX
                                    && swipeMode == 2
                                    && isValidSwipe(velocityTracker.getXVelocity(), velocityTracker.getYVelocity())
                                    && -deltaY >= viewHeight * 0.2f) {
                                animMode = 2;
                            } else {
                                // An up drag never moved the views, so cancelling needs no
                                // animation, only the callback and a direction reset.
                                callback.restoreTopPanel();
                                resetTapState();
                                setSwipeDirection(SwipeDirection.LDU);
                            }
                        }
                        break;
                }

                // The exit offset uses the same formula as slideOutLeft, but with animDuration.
                if (animMode == 1) {
                    // slide image and progress bar out to the left
                    ViewPropertyAnimator.animate(imageView).translationX((float) (-viewWidth / 2 - imageView.getWidth() / 4))
                            .setDuration(animDuration).setListener(new ImageSlideOutListener(this));

                    // progress
                    ViewPropertyAnimator.animate(progressBar).translationX((float) (-viewWidth / 2 - progressBar.getWidth() / 4))
                            .setDuration(animDuration).setListener(new ProgressSlideOutListener(this));
                } else if (animMode == 2) {
                    // no need to move up, just call the call back
                    callback.slideOutUp();
                    // With no animation to wait for, the direction is reset right away.
                    setSwipeDirection(SwipeDirection.LDU);
                } else if (animMode == 3) {
                    slideDownOut();
                } else if (animMode == 4) {
                    // image
                    ViewPropertyAnimator.animate(imageView).translationX(0.0f).alpha(1.0f)
                            .setDuration(animDuration).setListener(new ImageRestoreListener(this));

                    // progress
                    ViewPropertyAnimator.animate(progressBar).translationX(0.0f).alpha(1.0f)
                            .setDuration(animDuration).setListener(new ProgressRestoreListener(this));
                } else {
                    // A right drag places the views at deltaX - viewWidth / 2, so an uncommitted
                    // one returns to that left offset rather than to 0.
                    if (swipeMode == 4) {
                        // move image back to its left position
                        ViewPropertyAnimator.animate(imageView).translationX((float) (-viewWidth / 2 - imageView.getWidth() / 4))
                                .translationY(0.0f).alpha(1.0f)
                                .setDuration(animDuration).setListener(new ImageRightExitListener(this));
                    } else {
                        // restore image and progress bar
                        indicatorView.setVisibility(View.GONE);
                        ViewPropertyAnimator.animate(imageView).translationX(0.0f)
                                .translationY(0.0f).alpha(1.0f).setDuration(animDuration)
                                .setListener(new ImageSlideDownListener(this));

                        // progress
                        ViewPropertyAnimator.animate(progressBar).translationX(0.0f)
                                .translationY(0.0f).alpha(1.0f).setDuration(animDuration)
                                .setListener(new ProgressSlideDownListener(this));
                    }
                }

                // Nulling the tracker makes later moves and ups ignored until the next accepted
                // down.
                velocityTracker.recycle();
                velocityTracker = null;

                // reset temp variables
                downX = 0;
                downY = 0;
                // This lets the next gesture pick its direction afresh. swipeDirection is left to
                // the listeners and callbacks.
                swipeMode = 0;
                deltaY = 0;
                deltaX = 0;

                break;

            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null || swipeDisabled || !swipeEnabled) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                deltaX = motionEvent.getRawX() - downX;
                deltaY = motionEvent.getRawY() - downY;

                /**
                 * Pick the swipe direction once the move passes the touch slop.
                 */
                if (isValidSwipe(deltaX, deltaY) && (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop)) {
                    // After the first pick, swipeDirection holds that single direction, so
                    // isValidSwipe only re-selects the same mode and the direction locks for the
                    // gesture.
                    if (deltaX < 0 && Math.abs(deltaX) >= Math.abs(deltaY)) {
                        // move left
                        deltaY = 0;
                        swipeDirection = SwipeDirection.LEFT;
                        swipeMode = 1;
                    } else if (deltaX > 0 && Math.abs(deltaX) >= Math.abs(deltaY)) {
                        // move right
                        deltaY = 0;
                        swipeDirection = SwipeDirection.RIGHT;
                        swipeMode = 4;
                    } else if (deltaY < 0 && Math.abs(deltaX) <= Math.abs(deltaY)) {
                        // move up
                        deltaX = 0;
                        swipeDirection = SwipeDirection.UP;
                        swipeMode = 2;
                    } else if (deltaY > 0 && Math.abs(deltaX) <= Math.abs(deltaY)) {
                        // move down
                        deltaX = 0;
                        swipeDirection = SwipeDirection.DOWN;
                        swipeMode = 3;
                    }
                }

                switch (swipeMode) {
                    // deltaX is clamped to 0 or less so the drag cannot pass the origin to the
                    // right. The factor is 1 - 2|dx|/width, bounded to [0.5, 1]: with width 1080,
                    // dx -108 gives 0.8 and dx -270 gives 0.5.
                    case 1:
                        if (deltaX > 0) {
                            deltaX = 0;
                        }

                        /**
                         *  move image and progress to left
                         */
                        callback.dragLeft(deltaX);
                        ViewHelper.setTranslationX(imageView, deltaX);
                        ViewHelper.setAlpha(imageView, Math.max(0.5f, Math.min(1.0f, 1.0f - 2.0f * Math.abs(deltaX) / viewWidth)));

                        ViewHelper.setTranslationX(progressBar, deltaX);
                        ViewHelper.setAlpha(progressBar, Math.max(0.5f, Math.min(1.0f, 1.0f - 2.0f * Math.abs(deltaX) / viewWidth)));
                        handled = true;
                        break;

                    case 4:
                        // The right drag is capped at half the width. The views sit at deltaX -
                        // 540 when the width is 1080, so they go from -540 to 0. At the cap the
                        // factor 1 - 1 = 0 is bounded to 0.5.
                        if (deltaX > viewWidth / 2) {
                            deltaX = viewWidth / 2;
                        }

                        /**
                         *  move image and progress to right
                         */
                        callback.dragRight(deltaX);
                        ViewHelper.setTranslationX(imageView, deltaX - viewWidth / 2);
                        ViewHelper.setAlpha(imageView, Math.max(0.5f, Math.min(1.0f, 1.0f - 2.0f * Math.abs(deltaX) / viewWidth)));

                        ViewHelper.setTranslationX(progressBar, deltaX - viewWidth / 2);
                        ViewHelper.setAlpha(progressBar, Math.max(0.5f, Math.min(1.0f, 1.0f - 2.0f * Math.abs(deltaX) / viewWidth)));
                        handled = true;
                        break;

                    // The up drag is clamped to 0 or less and only reported. The views stay put.
                    case 2:
                        if (deltaY > 0) {
                            deltaY = 0;
                        }
                        callback.dragUp(deltaY);
                        handled = true;
                        break;

                    case 3:
                        // The down drag is clamped to 0 or more, and both views follow deltaY.
                        if (deltaY < 0) {
                            deltaY = 0;
                        }

                        /**
                         *  move image and progress to bottom step by step
                         */
                        callback.dragDown(deltaY);
                        ViewHelper.setTranslationY(imageView, deltaY);
                        ViewHelper.setTranslationY(progressBar, deltaY);
                        handled = true;
                        break;
                }
        }

        // Returns true only for ACTION_MOVE events in a picked mode. Down and up return false.
        return handled;
    }
}
