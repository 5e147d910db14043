/*
 * Draws a translucent filled circle as a thumb, with a fixed 15 dp radius and an intrinsic size of
 * twice that radius. The constructor converts the radius using the context's display metrics, then
 * builds the paint through setColor. Every later color change also goes through setColor, which
 * replaces the paint and redraws.
 */
package cn.miretec.musicflow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Thumb  drawable.
 */
public class CircleThumbDrawable extends Drawable {
    /**
     * Fill paint
     */
    private Paint fillPaint;

    /**
     * Radius
     */
    private float radius;

    /**
     * Context
     */
    private Context context;

    public CircleThumbDrawable(Context context, int thumbColor) {
        this.context = context;
        // This must come after the context assignment, because dpToPx reads display metrics from
        // context; at density 2.0 it gives 30 px.
        this.radius = dpToPx(15);
        setColor(thumbColor);
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * get the radius
     *
     * @return radius
     */
    public float getRadius() {
        return radius;
    }

    /**
     * Set color of the thumb.
     *
     * @param color color value.
     */
    public void setColor(int color) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // Keeps the RGB bits and forces alpha to 0xA0 (160 of 255). The mask clears the high byte,
        // so the addition never carries; for example 0xFF336699 becomes 0xA0336699.
        fillPaint.setColor(0xA0000000 + (color & 0x00ffffff));
        fillPaint.setStrokeWidth(dpToPx(1));

        invalidateSelf();
    }

    @Override
    public final void draw(final Canvas canvas) {
        Rect bounds = this.getBounds();
        int centerY = bounds.centerY();
        int centerX = bounds.centerX();
        // The center is shifted right by radius, so the circle's left edge sits on the bounds'
        // horizontal center instead of the circle being centered there.
        canvas.drawCircle(centerX + radius, centerY, radius, fillPaint);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (radius * 2.0f);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (radius * 2.0f);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final boolean isStateful() {
        return true;
    }

    @Override
    public void setAlpha(final int alpha) {
        // Has no effect.
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        // Has no effect.
    }

    @Override
    protected final boolean onStateChange(final int[] state) {
        invalidateSelf();
        return false;
    }
}
