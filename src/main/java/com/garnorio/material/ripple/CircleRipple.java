package com.garnorio.material.ripple;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.garnorio.material.R;

/**
 * Draws a circular ripple effect for a hosting view.
 */
public class CircleRipple
{
    /**
     * Receives the click once it is dispatched.
     */
    private RippleClickable callback;
    /**
     * The current radius of the ripple circle.
     */
    private float currentRadius;
    /**
     * The current alpha value (when drawing the reveal as an overlay).
     */
    private int currentAlpha;
    /**
     * State: idle, nothing is drawn.
     */
    private final int stateNone = 0;
    /**
     * State: the touch has ended or the click was delivered; the ripple keeps growing.
     */
    private final int stateReleased = 1;
    /**
     * State: touch down, the ripple grows.
     */
    private final int statePressed = 2;

    /**
     * State: the ripple has filled the view while the touch is still held.
     */
    private final int stateFull = 3;

    /**
     * State: the ripple fades out.
     */
    private final int stateFading = 4;
    /**
     * Current state of this button, indicating if it
     * is currently going through an animation or not.
     */
    private int state;

    /**
     * The Animation is used in a square
     */
    private final int orientationSquare = 0;
    /**
     * The Animation is used in a landscape rectangle
     */
    private final int orientationLandscape = 1;
    /**
     * The Animation is used in the portrait rectangle
     */
    private final int orientationPortrait = 2;
    /**
     * Current orientation of the view.
     */
    private int orientation;
    /**
     * Animation length; a tenth of it gives the number of alpha steps.
     */
    private int duration;
    /**
     * Fade length; not used by the animation.
     */
    private final int fadeDuration;
    /**
     * Minimum size; not used by the measuring.
     */
    private final int minimumSize;
    /**
     * Whether a click waits for the animation to finish.
     */
    private boolean pendingClick;
    /**
     * The maximum radius that the reveal can be.
     */
    private float maxRadius;
    /**
     * The touch X location that the reveal animation started at.
     */
    private float touchX;
    /**
     * The touch Y location that the reveal animation started at.
     */
    private float touchY;
    /**
     * Background color of the view, drawn when there is no background drawable.
     */
    private int bgColor;
    /**
     * The maximum alpha value (when drawing the reveal as an overlay).
     */
    private int maxAlpha;
    /**
     * The view that hosts the ripple.
     */
    private View view;
    /**
     * Step count used while the touch is held.
     */
    private int heldSteps;
    /**
     * Step count used after the touch has ended.
     */
    private int releasedSteps;
    /**
     * If we are drawing the background, this Drawable field will contain it.
     */
    private Drawable background;
    /**
     * If we are drawing the background, this integer field will have the intrinsic height value.
     */
    private int intrinsicHeight;
    /**
     * If we are drawing the background, this integer field will have the intrinsic width value.
     */
    private int intrinsicWidth;
    /**
     * Radius increments per frame.
     */
    private float radiusStepHeld; //while the touch is held
    private float radiusStepReleased; //after the touch has ended
    /**
     * Alpha changes per frame.
     */
    private int alphaStepHeld; //increase alpha while the touch is held
    private int alphaStepReleased;//increase alpha after the touch has ended
    private int alphaStepFading; //decrease alpha while fading out
    /**
     * A Path instance used in various draw calls.
     */
    private Path clipPath;
    /**
     * The Paint instance for the reveal.
     */
    private Paint ripplePaint;
    /**
     * The Paint instance for the inner circle, drawn at full alpha.
     */
    private Paint circlePaint;
    /**
     * Animation color; white (-1) means a default is chosen for the type.
     */
    private int color;
    /**
     * The draw filter to use when drawing the view.
     */
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Type of this view. The type specifies the reveal animation style of this view.
     */
    private int type;
    /**
     * Whether or not to delay passing of the onClick() until after the animation has finished.
     */
    private boolean delayClick;


    /**
     * The constructor.
     *
     * @param v     the view that hosts the ripple.
     * @param attrs the list of attributes.
     */
    @SuppressLint("NewApi")
    public CircleRipple(View v, AttributeSet attrs)
    {
        state = stateNone;
        orientation = orientationSquare;
        // Gives releasedSteps = 125 / 10 = 12 in integer division.
        duration = 125; //ripple duration
        fadeDuration = 200;
        minimumSize = 10;

        bgColor = Color.TRANSPARENT;
        pendingClick = false;
        currentAlpha = 0;
        maxAlpha = 15;
        clipPath = new Path();
        ripplePaint = new Paint();
        circlePaint = new Paint();
        // Starts as white, which marks no color chosen; updateLayout replaces white with a default
        // for the type.
        color = Color.WHITE;
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        type = 0;
        delayClick = true;

        // Set the View to be clickable.
        this.callback = (RippleClickable) v;
        view = v;
        view.setClickable(true);
        // Clears any background drawable; a drawable read from the attributes below replaces it
        // again.
        setBackgroundColor(Color.TRANSPARENT);
        // Frames of growth while the touch is held; maxAlpha is also divided by this to give
        // alphaStepHeld.
        heldSteps = 20;
        releasedSteps = duration / 10;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // Renders this view in software; draw() clips with a path and Region.Op.DIFFERENCE.
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        v.setWillNotDraw(false);

        // Read the styled attributes, if any.
        if (attrs != null)
        {
            TypedArray typedArray = v.getContext().obtainStyledAttributes(attrs, R.styleable
                    .LButtonStyle);
            // Update the members using the attributes.
            delayClick = typedArray.getBoolean(R.styleable.LButtonStyle_widget_delayclick,
                    true); //decide whether animation will delay to finish when touch up
            // The alpha byte of this color becomes maxAlpha in updateColors; the default 0x1a
            // gives 26.
            color = typedArray.getInt(R.styleable.LButtonStyle_widget_animColor, 0x1a000000);
            background = typedArray.getDrawable(R.styleable.LButtonStyle_widget_background);
            if (background != null)
            {
                intrinsicWidth = background.getIntrinsicWidth();
                intrinsicHeight = background.getIntrinsicHeight();
            }
            // Only 0 to 4 are handled; other values match no case in updateLayout or draw, so no
            // ripple is drawn.
            type = typedArray.getInt(R.styleable.LButtonStyle_widget_type, 0);

            // Recycle the typed array.
            typedArray.recycle();
        }
    }

    /**
     * Determines the orientation of the view, calculates the radii, sets up the
     * animation steps, and initializes the colors.
     */
    private void updateLayout()
    {
        float width = view.getWidth();
        float height = view.getHeight();
        // Before the first layout the size is 0. The radii stay unset, so draw() calls this again
        // on the next frame.
        if (width <= 0 || height <= 0)
        {
            return;
        }
        boolean isSquare;
        // Sides within a 0.8 ratio count as square: 100x90 gives 0.9 (square), 100x70 gives 0.7
        // (landscape).
        isSquare = (Math.min(width, height) / Math.max(width, height)) > 0.8f;
        if (isSquare)
        {
            orientation = orientationSquare;
        } else
        {
            if (width > height)
                orientation = orientationLandscape;
            else
                orientation = orientationPortrait;
        }
        switch (type)
        {
            case 0: //circle
                // For 200x100 the ripple starts at 25 and, since the view is not square, grows to
                // 100.
                currentRadius = Math.min(width, height) / 4f;
                if (orientation == orientationSquare)
                {
                    maxRadius = Math.min(width, height) / 2; //simple square
                } else
                {
                    maxRadius = Math.max(width, height) / 2; //simple rect
                }
                if (color == Color.WHITE)
                {
                    color = 0x1a000000;
                }
                break;
            case 1: //HalfCircleLeft
            case 2: //HalfCircleRight
                // Anchored on the left or right edge, so a radius equal to the width reaches the
                // opposite edge.
                currentRadius = height / 2;
                maxRadius = width;
                if (color == Color.WHITE)
                {
                    color = 0x1affffff;
                }
                break;
            case 3: //CircleIn
                maxAlpha = 204;
                currentRadius = Math.min(width, height) / 2f;
                maxRadius = Math.max(width, height) / 2f;
                if (color == Color.WHITE)
                {
                    color = 0x1affffff;
                }
                break;
            case 4: //CircleOut
                currentRadius = Math.min(width, height) / 4f;
                maxRadius = Math.max(width, height) / 2f;
                if (color == Color.WHITE)
                {
                    color = 0x1a000000;
                }
                break;
        }
        // The held touch takes 20 steps and the released touch 12. For a 200x100 circle that is 75
        // / 20 = 3.75 and 75 / 12 = 6.25 per frame.
        radiusStepHeld = (maxRadius - currentRadius) / heldSteps;
        radiusStepReleased = (maxRadius - currentRadius) / releasedSteps;
        updateColors();
    }

    /**
     * Updates the colors used by the fill paints.
     */
    private void updateColors()
    {
        // The paint color is opaque RGB; transparency is applied separately through setAlpha.
        ripplePaint.setColor(Color.rgb(Color.red(color), Color.green(color), Color
                .blue(color)));
        maxAlpha = Color.alpha(color);
        circlePaint.setColor(Color.rgb(Color.red(color), Color.green(color), Color
                .blue(color)));
        circlePaint.setAlpha(maxAlpha);
        ripplePaint.setAlpha(0);
        // Integer division: alpha 26 gives alphaStepHeld 26 / 20 = 1 and alphaStepReleased
        // 26 / 12 = 2. The floor of 1 keeps alpha moving, since a phase ends only when alpha
        // reaches a bound.
        alphaStepHeld = maxAlpha / heldSteps;
        alphaStepReleased = maxAlpha / releasedSteps;
        if (alphaStepHeld < 1)
            alphaStepHeld = 1;
        if (alphaStepReleased < 1)
            alphaStepReleased = 1;
        // Fade-out uses the same per-frame step as growth after release.
        alphaStepFading = alphaStepReleased;
    }

    /**
     * Returns the width of the hosting view, or 0 without a view.
     */
    private int getViewWidth()
    {
        return view == null ? 0 : view.getWidth();
    }

    /**
     * Returns the height of the hosting view, or 0 without a view.
     */
    private int getViewHeight()
    {
        return view == null ? 0 : view.getHeight();
    }

    /**
     * Advances the reveal frame.
     */
    private void advanceAnimation()
    {
        // No frame is scheduled in these states. stateFull waits until onTouchEvent ends it when
        // the touch ends.
        if (state == stateNone || state == stateFull)
        {
            return;
        }
        if (state == statePressed)
        {
            currentAlpha += alphaStepHeld;
            currentRadius += radiusStepHeld;
        } else if (state == stateReleased)
        {
            currentAlpha += alphaStepReleased;
            currentRadius += radiusStepReleased;
        } else if (state == stateFading)
        {
            currentAlpha -= alphaStepFading;
            currentRadius = maxRadius;
        }

        // Alpha is kept within 0..maxAlpha before it reaches the paint.
        if (currentAlpha >= maxAlpha)
        {
            currentAlpha = maxAlpha;
        }
        if (currentAlpha < 0)
        {
            currentAlpha = 0;
        }

        ripplePaint.setAlpha(currentAlpha);

        // The radius stops at maxRadius but does not end the phase. With alpha 26 and step 1, a
        // held ripple spends 6 frames at full size before alpha reaches 26.
        if (currentRadius > maxRadius)
        {
            currentRadius = maxRadius;
        }
        // Alpha alone decides when a phase ends: reaching maxAlpha ends growth, and reaching 0
        // ends fade-out.
        if (currentAlpha <= 0 || currentAlpha >= maxAlpha)
        {
            //Are we done with an animation?
            onAnimationEnd();
        }

        // Keep the animation running.
        view.invalidate();
    }

    /**
     * Handles an animation end event.
     */
    private void onAnimationEnd()
    {
        switch (state)
        {
            // Growth after release, or a touch ending while the ripple is held full, leads to
            // fade-out at full radius.
            case stateReleased:
            case stateFull:
                currentRadius = maxRadius;
                state = stateFading;
                break;
            // A held touch reached full alpha, so the full ripple is held until the touch ends.
            case statePressed:
                state = stateFull;
                if (type == 1 || type == 2)
                    currentRadius = getViewWidth();   //HalfCircle type particular
                break;
            case stateFading:
                // A delayed click fires only after fade-out reaches alpha 0, and then everything
                // resets.
                if (delayClick && pendingClick)
                {
                    if (callback != null)
                        callback.performRippleClick();
                    pendingClick = false;
                }
                reset();
                break;
        }

        // Draw one last frame.
        view.invalidate();
    }

    /**
     * Resets the animation and finalizes the animation sequence.
     */
    public void reset()
    {
        // Also drops any click still waiting for the fade.
        state = stateNone;
        pendingClick = false;
        // Integer division: height 50 gives 12. Later presses start from this radius, while the
        // per-frame steps stay as updateLayout computed them. A result of 0 makes draw() run
        // updateLayout again.
        currentRadius = getViewHeight() / 4; //initial radius
        currentAlpha = 0;
    }

    /**
     * Set the animation color
     */
    public void setAnimColor(int color)
    {
        // The new alpha byte becomes maxAlpha. White is kept as given unless updateLayout runs
        // again.
        this.color = color;
        updateColors();
    }

    /**
     * Draws the background and the ripple for the current state, then advances the animation.
     */
    public void draw(Canvas canvas)
    {

        // Lays out lazily while either radius is still 0, which holds until the view has a size.
        if (currentRadius == 0.0f || maxRadius == 0.0f)
        {
            updateLayout();
        }

        canvas.setDrawFilter(drawFilter);
        // Paired with restore() below, so the clip does not outlive this call.
        canvas.save();
        if (background != null)
        {
            background.setBounds(0, 0, getViewWidth(), getViewHeight());
            background.draw(canvas);
        } else if (bgColor != Color.TRANSPARENT)
        {

            canvas.drawColor(bgColor);
        }
        // Draw the ripple for the current state.
        switch (state)
        {
            case statePressed:
            case stateReleased:
                switch (type)
                {
                    case 0: //circle
                        // Only without any background: the touch circle is filled at full
                        // maxAlpha, and the area outside it gets the ripple at currentAlpha.
                        if (background == null && bgColor == Color.TRANSPARENT)
                        {
                            clipPath.reset();
                            clipPath.addCircle(touchX, touchY, currentRadius, Path.Direction.CCW);
                            canvas.drawPath(clipPath, circlePaint); //darken
                            // The difference leaves only the area outside the circle for the
                            // draws that follow.
                            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
                            if (orientation == orientationSquare)
                            {
                                canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2,
                                        maxRadius, ripplePaint);
                            } else
                            {
                                // Non-square views get the overlay across the whole remaining
                                // clip.
                                canvas.drawPaint(ripplePaint);
                            }
                        } else
                        {
                            // With a background, only the growing circle is tinted.
                            canvas.drawCircle(touchX, touchY, currentRadius, ripplePaint);
                        }
                        break;
                    case 1: //HalfCircleLeft
                        if (background == null && bgColor == Color.TRANSPARENT)
                        {
                            clipPath.reset();
                            clipPath.addCircle(0, getViewHeight() / 2, currentRadius, Path
                                    .Direction.CCW);
                            canvas.drawPath(clipPath, circlePaint); //darken
                            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
                            canvas.drawCircle(0, getViewHeight() / 2, maxRadius, ripplePaint);
                        } else
                        {
                            canvas.drawCircle(0, getViewHeight() / 2, currentRadius, ripplePaint);
                        }
                        break;
                    case 2: //HalfCircleRight
                        if (background == null && bgColor == Color.TRANSPARENT)
                        {
                            clipPath.reset();
                            clipPath.addCircle(getViewWidth(), getViewHeight() / 2, currentRadius,
                                    Path
                                    .Direction.CCW);
                            canvas.drawPath(clipPath, circlePaint); //darken
                            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
                            canvas.drawCircle(getViewWidth(), getViewHeight() / 2, maxRadius,
                                    ripplePaint);
                        } else
                        {
                            canvas.drawCircle(getViewWidth(), getViewHeight() / 2, currentRadius,
                                    ripplePaint);
                        }
                        break;
                    case 3: //CircleIn
                        // CircleIn has no darkened inner circle; it only grows a centered circle.
                        canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2, currentRadius,
                                ripplePaint);
                        break;
                    case 4: //CircleOut
                        if (background == null && bgColor == Color.TRANSPARENT)
                        {
                            clipPath.reset();
                            clipPath.addCircle(getViewWidth() / 2, getViewHeight() / 2,
                                    currentRadius, Path
                                            .Direction.CCW);
                            canvas.drawPath(clipPath, circlePaint); //darken
                            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
                            canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2,
                                    maxRadius, ripplePaint);
                        } else
                        {
                            canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2,
                                    currentRadius,
                                    ripplePaint);
                        }
                        break;
                }
                break;
            // Full-size shape at maxAlpha, held for as long as the touch lasts.
            case stateFull:
                switch (type)
                {
                    case 0: //circle
                        if (orientation == orientationSquare)
                        {
                            // For a square view this equals maxRadius.
                            canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2, Math.min
                                    (getViewWidth(), getViewHeight()) / 2, ripplePaint);
                        } else
                        {
                            canvas.drawPaint(ripplePaint);
                        }
                        break;
                    case 1: //HalfCircleLeft
                        canvas.drawCircle(0, getViewHeight() / 2, getViewWidth(), ripplePaint);
                        break;
                    case 2: //HalfCircleRight
                        canvas.drawCircle(getViewWidth(), getViewHeight() / 2, getViewWidth(),
                                ripplePaint);
                        break;
                    case 3: //CircleIn
                        canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2, Math.max
                                (getViewWidth(), getViewHeight()) / 2, ripplePaint);
                        break;
                    case 4: //CircleOut
                        canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2, Math.max
                                (getViewWidth(), getViewHeight()) / 2, ripplePaint);
                        break;
                }
                break;
            // Fade-out: the radius is held at maxRadius while alpha drops.
            case stateFading:
                switch (type)
                {
                    case 0: //circle
                        if (orientation == orientationSquare)
                        {
                            canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2,
                                    currentRadius, ripplePaint);
                        } else
                        {
                            canvas.drawPaint(ripplePaint);
                        }
                        break;
                    case 1: //HalfCircleLeft
                        canvas.drawCircle(0, getViewHeight() / 2, currentRadius, ripplePaint);
                        break;
                    case 2: //HalfCircleRight
                        canvas.drawCircle(getViewWidth(), getViewHeight() / 2, currentRadius,
                                ripplePaint);
                        break;
                    case 3: //CircleIn
                        canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2, currentRadius,
                                ripplePaint);
                        break;
                    case 4: //CircleOut
                        canvas.drawCircle(getViewWidth() / 2, getViewHeight() / 2, currentRadius,
                                ripplePaint);
                        break;
                }
                break;
        }
        canvas.restore();
        // Because this runs after drawing, state changes appear on the next frame.
        advanceAnimation(); //calculate animation increase step
    }

    /**
     * Set background drawable
     *
     * @param d Background drawable
     */
    public void setBackground(Drawable drawable)
    {
        background = drawable;
        // A drawable overrides any color. Passing null keeps the previous intrinsic size.
        bgColor = Color.TRANSPARENT;
        if (background != null)
        {
            intrinsicWidth = background.getIntrinsicWidth();
            intrinsicHeight = background.getIntrinsicHeight();
        }
        // Layout is requested because measureSize reads the intrinsic size.
        view.requestLayout();
        view.invalidate();
    }

    /**
     * Handle the touch event of the hosting view.
     */
    public void onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A new touch restarts from idle. A click still waiting for the previous fade is
                // delivered first.
                if (state != stateNone)
                {
                    if (delayClick && pendingClick && callback != null)
                        callback.performRippleClick();
                    reset();
                }
                touchX = event.getX(); //direct touch position
                touchY = event.getY();
                // Snaps the touch point: a square view uses the center, landscape keeps X on the
                // middle row, portrait keeps Y on the middle column. Orientation comes from the
                // last updateLayout and is square before it runs.
                switch (orientation)
                {
                    case orientationSquare:
                        touchX = getViewWidth() / 2;
                        touchY = getViewHeight() / 2;
                        break;
                    case orientationLandscape:
                        touchY = getViewHeight() / 2;
                        break;
                    case orientationPortrait:
                        touchX = getViewWidth() / 2;
                        break;
                }
                state = statePressed;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel and outside end the ripple like a release; none of them delivers a click
            // here.
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // A touch ending while the ripple is held full goes straight to fade-out. One
                // ending mid-growth switches to the larger post-release steps.
                if (state == stateFull)
                {
                    onAnimationEnd();
                } else if (state == statePressed)
                {
                    state = stateReleased;
                }
                break;
        }

        // Restarts frames, since advanceAnimation stops scheduling them when idle and in
        // stateFull.
        view.invalidate();
    }

    /**
     * Handle the view visibility event.
     */
    public void onVisibilityChanged(View v, int visibility)
    {
        // Hiding the view drops the animation and any pending click.
        if (visibility != View.VISIBLE)
        {
            reset();
        }
    }

    /**
     * Sets whether or not we should delay the dispatching of any onClick events until the reveal animation has
     * finished.
     */
    public void setDelayClick(boolean delay)
    {
        delayClick = delay;
    }

    /**
     * Handle the measure event; returns the measured width and height.
     */
    public int[] measureSize(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Non-exact sizes come from the background drawable's intrinsic size, which stays 0 if no
        // drawable was ever set.
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        // Measure the width.
        if (widthMode == View.MeasureSpec.EXACTLY)
        {
            // Must be this size.
            width = widthSize;
        } else if (widthMode == View.MeasureSpec.AT_MOST)
        {
            // Can't be bigger than...
            width = Math.min(intrinsicWidth, widthSize);
        } else
        {
            // Be whatever you want.
            width = intrinsicWidth;
        }
        // Measure the height.
        if (heightMode == View.MeasureSpec.EXACTLY)
        {
            // Must be this size.
            height = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST)
        {
            // Can't be bigger than...
            height = Math.min(intrinsicHeight, heightSize);
        } else
        {
            // Be whatever you want.
            height = intrinsicHeight;
        }

        return new int[]
                {width, height};

    }

    /**
     * Handle the button press event.
     */
    public void onRelease()
    {
        // Every state except stateFading switches to growth after release, idle included, so a
        // release without a touch still animates.
        if (state != stateFading)
        {
            // We will start the reveal animation on this event.
            state = stateReleased;
        }
        // Without delay the click fires at once. Otherwise it waits in pendingClick until fade-out
        // ends in onAnimationEnd or a new touch delivers it; hide or disable discards it.
        if (!delayClick)
        {
            if (callback != null)
                callback.performRippleClick();
        } else
        {
            if (state == stateFull)
            {
                // Animation is done, perform the click.
                if (callback != null)
                    callback.performRippleClick();
            } else
            {
                // We must wait for the animation to finish.
                pendingClick = true;
            }
        }
    }

    /**
     * Set the animation background type.
     *
     * @param t 0 circle, 1 HalfCircleLeft, 2 HalfCircleRight, 3 CircleIn, 4 CircleOut
     */
    public void setType(int type)
    {
        this.type = type;
        // If the view has no size yet this has no effect, and draw() lays out later.
        updateLayout();
    }


    /**
     * Handle the enable event.
     */
    public void onActiveChanged(boolean enabled)
    {
        // Disabling stops the animation and drops a pending click.
        if (!enabled)
            reset();
    }


    /**
     * Changes the background color of the button.
     */
    public void setBackgroundColor(int backgroundColor)
    {
        // Takes effect on the next draw. Any non-transparent color makes the ripple draw only the
        // plain circle.
        background = null;
        bgColor = backgroundColor;
    }


    public boolean hasIntrinsicSize()
    {
        // Drawables without an intrinsic size report -1, which counts as no size here.
        return intrinsicWidth > 0 && intrinsicHeight > 0;
    }
}
