/*
 * A Button that hands every touch to a CircleRipple and draws the ripple under its text. A release
 * inside the bounds calls the ripple's onRelease, and the click reaches the button only through
 * performRippleClick, which calls Button.performClick. Visibility and enabled changes are passed
 * on to the ripple.
 */
package com.garnorio.material.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.garnorio.material.ripple.CircleRipple;
import com.garnorio.material.ripple.RippleClickable;

/**
 * A button with a ripple press effect; the click comes from the ripple.
 */
public class LButton extends Button implements RippleClickable {
    private CircleRipple ripple;

    public LButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripple = new CircleRipple(this, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ripple is drawn first, so the button's text and background from super are painted
        // over it.
        ripple.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ripple.onTouchEvent(event);
        // A lift outside the button's bounds does not release the ripple, so no click follows.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getX() < getWidth()
                && event.getY() >= 0 && event.getY() < getHeight()) {
            ripple.onRelease();
        }
        // Returning true without calling super keeps Button's own touch-driven click from firing.
        // The ripple is the only source of clicks.
        return true;
    }

    @Override
    public void performRippleClick() {
        super.performClick();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // These methods can run from the superclass constructor, before ripple is assigned, hence
        // the null checks.
        if (ripple != null) {
            ripple.onVisibilityChanged(changedView, visibility);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (ripple != null) {
            ripple.onActiveChanged(enabled);
        }
    }
}
