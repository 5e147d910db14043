/*
 * Lets the user drag the content to the right with a finger, fading it as it moves. On release it
 * either slides the content out and posts languageSwitchTask, or slides it back. Drags that go
 * right past the touch slop with little vertical drift are intercepted from children and handled
 * in onTouchEvent, which scrolls contentParent. The Scroller's animations are applied frame by
 * frame in computeScroll. activity, overlayLayout and contentParent are used on the touch and
 * scroll paths, so they must be set before the first gesture.
 */
package cn.miretec.musicflow.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import cn.miretec.musicflow.R;
import cn.miretec.musicflow.util.AppUtils;

import java.util.LinkedList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
    private static final String TAG = SwipeBackLayout.class.getSimpleName();
    private Activity activity;
    private RelativeLayout overlayLayout;
    private boolean moved = false;
    private int touchSlop;
    /**
     * Set in onLayout. It is the basis for the release threshold and the fade, and stays 0 until
     * the first layout.
     */
    private int layoutWidth;
    private int downX;
    private int downY;
    /**
     * Float raw positions, kept only to measure the distance between down and up.
     */
    private float downRawX, upRawX, downRawY, upRawY;
    /**
     * The raw X of the last event, so each move scrolls by the step since the previous one, not
     * since the down.
     */
    private int lastX;
    private int initialX, initialY;
    private Drawable shadowDrawable;
    private boolean swiping;
    Scroller scroller;
    View contentParent;
    Handler handler = new Handler();
    Runnable languageSwitchTask = new LanguageSwitchTask(this);
    /**
     * Read when the Scroller finishes, to decide whether to hide the content.
     */
    private boolean finishing;
    private List viewPagers = new LinkedList();
    SlideDirectionView hintView;
    TextView titleText;

    private Toast toast;
    Context context;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.scroller = new Scroller(context);
        shadowDrawable = getResources().getDrawable(R.drawable.shadow_left);
        // One Toast is reused, so each showToast changes its text rather than adding another
        // toast.
        this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        this.context = context;
    }

    /**
     * Hides the soft keyboard, then runs a 400 ms slide. languageSwitchTask is posted with the
     * same delay, so it runs as the slide ends.
     */
    private void scrollOut() {
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // scrollX is negative while the content sits to the right. With width 1080 and scrollX
        // -300, dx is 780, and the scroll goes from -300 by -779 to end at -1079.
        int dx = layoutWidth + contentParent.getScrollX();
        int duration = Math.abs(dx);
        scroller.startScroll(contentParent.getScrollX(), 0, -(dx) + 1, 0, 400);
        postInvalidate();
        handler.postDelayed(languageSwitchTask, 400);
    }

    /**
     * Show a system toast
     */
    final void showToast(String content) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(content);
        toast.show();
    }

    /**
     * Searches depth-first. A ViewPager is added without searching its own children.
     */
    private void collectViewPagers(List list, ViewGroup parent) {
        int count = parent.getChildCount();
        View v;
        for (int index = 0; index < count; index++) {
            v = parent.getChildAt(index);
            if (v instanceof ViewPager) {
                list.add((ViewPager) v);
            } else if (v instanceof ViewGroup) {
                collectViewPagers(list, (ViewGroup) v);
            }
        }
    }

    private void scrollBack() {
        int dx = contentParent.getScrollX();
        // Scrolls back to 0, taking one millisecond per pixel: scrollX -200 returns in 200 ms.
        scroller.startScroll(contentParent.getScrollX(), 0, -dx, 0,
                Math.abs(dx));
        postInvalidate();

        com.nineoldandroids.view.ViewHelper.setAlpha(contentParent, 100.0f);
    }

    private void setContentView(View view) {

        // The layout scrolls and fades the given view's parent, not the view itself.
        contentParent = (View) view.getParent();

    }

    @Override
    public void computeScroll() {

        // computeScroll runs during drawing. While the Scroller is active, each pass moves the
        // content and asks for another frame.
        if (scroller.computeScrollOffset()) {

            int sx = scroller.getCurrX();
            int sy = scroller.getCurrY();
            contentParent.scrollTo(sx, sy);

            postInvalidate();

            if (scroller.isFinished()) {
                if (finishing)
                    contentParent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null && contentParent != null) {
            // The shadow spans the drawable's intrinsic width just left of contentParent's left
            // edge, over its full height.
            int left = contentParent.getLeft()
                    - shadowDrawable.getIntrinsicWidth();
            int right = left + shadowDrawable.getIntrinsicWidth();
            int top = contentParent.getTop();
            int bottom = contentParent.getBottom();
            shadowDrawable.setBounds(left, top, right, bottom);
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is not masked, so multi-touch pointer actions fall to the default case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // The down is only recorded, never intercepted, so children still receive it.
                downX = lastX = (int) ev.getRawX();
                downY = (int) ev.getRawY();

                initialX = (int) ev.getRawX();
                initialY = (int) ev.getRawY();
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                // With a slop of 24, a move 30 px right and 10 px down is intercepted, while a
                // move 30 px left is left to the children.
                if ((int) ev.getRawX() - downX > touchSlop
                        && Math.abs((int) ev.getRawY() - downY) < touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when size or position changed, so layoutWidth follows the current width.
        if (changed) {
            this.layoutWidth = getWidth();
            collectViewPagers(this.viewPagers, this);
            Log.i(TAG, "ViewPager size = " + this.viewPagers.size());

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                int currentX = (int) ev.getRawX();
                // A rightward move gives a negative dx, and scrollBy with it shifts the content
                // right.
                int dx = lastX - currentX;
                lastX = currentX;

                if ((int) ev.getRawX() - downX > touchSlop
                        && Math.abs((int) ev.getRawY() - downY) < touchSlop) {
                    // Once set, swiping stays true until the finger lifts, even if vertical drift
                    // later grows.
                    swiping = true;
                }

                // Content only follows the finger while it is right of the down point.
                if ((int) ev.getRawX() - downX >= 0 && swiping) {

                    contentParent.scrollBy(dx, 0);
                    float position = 1.0f - Math.abs(lastX) / layoutWidth;

                    // The fade is squared: dragging 500 px across a width of 1000 gives (0.5)², an
                    // alpha of 0.25.
                    float dragDistance = lastX - downX;
                    float width = layoutWidth;

                    // Fade the content out as it is dragged to the right, by the distance dragged
                    com.nineoldandroids.view.ViewHelper.setAlpha(contentParent,
                            (1.0f - dragDistance / width)
                                    * (1.0f - dragDistance / width));
                }

                break;
            case MotionEvent.ACTION_UP:
                // moved is cleared here, so the tap check below depends only on tapDistance.
                moved = false;
                swiping = false;

                upRawX = ev.getRawX();
                upRawY = ev.getRawY();

                // The straight-line distance between the down and up points.
                double tapDistance = Math.sqrt((Math.abs(downRawX - upRawX) * Math.abs(downRawX - upRawX))
                        + (Math.abs(downRawY - upRawY) * Math.abs(downRawY - upRawY)));
                Log.i("i", "x1 - x2>>>>>>" + tapDistance);
                // A release under 15 px from the down counts as a tap. It hides the keyboard and
                // the overlay, shows the hint view if present, and goes full screen.
                if (tapDistance < 15 && !moved) {
                    if (activity.getCurrentFocus() != null
                            && activity.getCurrentFocus().getWindowToken() != null) {
                        ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(activity.getCurrentFocus()
                                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    overlayLayout.setVisibility(View.GONE);

                    if (hintView != null) {
                        hintView.setVisibility(View.VISIBLE);
                    }

                    AppUtils.setFullScreen(activity);
                }

                // The threshold is a quarter width: with width 1080 it is -270, so scrollX -300
                // slides out and -200 slides back.
                if (contentParent.getScrollX() <= -layoutWidth / 4) {
                    finishing = true;
                    scrollOut();
                } else {
                    scrollBack();
                    finishing = false;
                }
                break;
            default:
                break;

        }
        // Returns true so this layout keeps receiving the rest of the gesture.
        return true;
    }

}
