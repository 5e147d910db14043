/*
 * Draws a horizontal seek-bar axis with a dot and a text label at each LabelItem's x, all on one
 * row at half the intrinsic height. The constructor prepares one paint per element, all in the
 * text color. It also derives the text height, dot radius and spacing that drawLabel and
 * getIntrinsicHeight both use. draw walks the shared labels list in order and splits the axis at a
 * selected label. Labels alternate above and below the axis when alternateLabels is set; otherwise
 * they all sit above it.
 */
package cn.miretec.musicflow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.List;

public class SeekBarLabelDrawable extends Drawable {
    /**
     * Text size
     */
    private int textSize;

    /**
     * Text paint
     */
    private final Paint normalPaint;
    private Paint boldPaint;

    /**
     * Seek bar
     */
    private final ComboSeekBar seekBar;

    /**
     * Bar height
     */
    private float baseHeight;
    private final Paint axisPaint;
    private Paint activePaint;

    /**
     * Alternate labels.
     */
    private boolean alternateLabels;

    /**
     * Background drawable.
     */
    private final Drawable background;

    /**
     * Text height
     */
    private int textHeight;

    /**
     * Label list
     */
    private List<LabelItem> labels;

    /**
     * Dot radius.
     */
    private float dotRadius;

    /**
     * Spacing between label and seekbar
     */
    private float labelSpacing;

    /**
     * Dot paint.
     */
    private Paint dotPaint;

    /**
     * seek bar label drawable
     *
     * @param bg         background drawable
     * @param seekBar    seekbar host
     * @param baseHeight bar height.
     * @param labels     label list.
     * @param textColor  label text color
     */
    public SeekBarLabelDrawable(
            final Drawable bg,
            final ComboSeekBar seekBar,
            float baseHeight,
            final List<LabelItem> labels,
            int textColor,
            int textSize,
            boolean alternateLabels,
            Context context) {
        super();
        this.alternateLabels = alternateLabels;
        // Assigned before any dpToPx call, because dpToPx takes its display metrics from seekBar's
        // context.
        this.seekBar = seekBar;
        this.background = bg;
        this.labels = labels;
        this.textSize = textSize;

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(textColor);
        normalPaint.setAlpha(255);

        boldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boldPaint.setTypeface(Typeface.DEFAULT_BOLD);
        boldPaint.setColor(textColor);
        boldPaint.setAlpha(255);

        this.baseHeight = baseHeight;
        axisPaint = new Paint();
        axisPaint.setColor(textColor);
        axisPaint.setStrokeWidth(dpToPx(1));

        activePaint = new Paint();
        activePaint.setColor(textColor);
        activePaint.setStrokeWidth(dpToPx(1));

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(textColor);

        // measure text height.
        Rect textBounds = new Rect();
        // The height of "M" is measured at twice textSize in the default bold face, before the
        // asset font and the real size are applied. Reordering these lines changes textHeight, and
        // with it the intrinsic height and the label positions.
        boldPaint.setTextSize(this.textSize * 2);
        boldPaint.getTextBounds("M", 0, 1, textBounds);
        Typeface labelTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ZHSRXT-Full.ttf");
        normalPaint.setTextSize(this.textSize);
        boldPaint.setTextSize(this.textSize);

        normalPaint.setTypeface(labelTypeface);
        boldPaint.setTypeface(labelTypeface);

        this.textHeight = textBounds.height();

        this.dotRadius = dpToPx(5);
        this.labelSpacing = dpToPx(10);
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                seekBar.getContext().getResources().getDisplayMetrics()
        );
    }

    /**
     * draw single label.
     *
     * @param canvas canvas
     * @param li     LabelItem containing location, text, index etc. info.
     * @param x      x coord
     * @param y      y coord
     */
    private void drawLabel(Canvas canvas, LabelItem li, float x, float y) {
        // measure the current string
        Rect r = new Rect();
        boldPaint.getTextBounds(li.text, 0, li.text.length(), r);

        float textX = 0f;
        // All three branches center the text on x using its boldPaint width. Integer division
        // drops the half pixel, so a 41 px wide label starts 20 px left of x.
        if (li.index == (labels.size() - 1)) {
            textX = x - r.width() / 2;
        } else if (li.index == 0) {
            textX = x - r.width() / 2;
        } else {
            textX = x - r.width() / 2;
        }

        float textY;
        // With alternateLabels, even indices sit above the dot, with the baseline labelSpacing
        // plus dotRadius over the axis, and odd ones sit below with the baseline textHeight under
        // it. Otherwise every baseline is six dotRadius above the axis, for example 60 px at
        // density 2.
        if (alternateLabels) {
            if (li.index % 2 == 0) {
                textY = y - labelSpacing - dotRadius;
            } else {
                textY = textHeight + y;
            }
        } else {
            textY = y - dotRadius * 6;
        }

        if (li.selected) {
            canvas.drawText(li.text, textX, textY, boldPaint);
        } else {
            canvas.drawText(li.text, textX, textY, normalPaint);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // The axis row comes from the intrinsic height, not from the bounds, so the vertical
        // layout depends only on getIntrinsicHeight.
        int mid = this.getIntrinsicHeight() / 2;
        if (labels.size() == 0) {
            // without labels only the axis is drawn.
            canvas.drawLine(0, mid, this.getBounds().right, mid, axisPaint);
            return;
        }

        // draw labels first.
        for (LabelItem li : labels) {
            drawLabel(canvas, li, li.x, mid);

            // The segments span from labels.get(0).x to the last label's x, so the list is taken
            // as left-to-right. The active paint covers first-to-selected and the axis paint
            // covers selected-to-last.
            if (li.selected) {
                // axis from the first label to the selected one
                canvas.drawLine(labels.get(0).x, mid, li.x, mid,
                        this.activePaint);

                // axis from the selected label to the last one
                canvas.drawLine(li.x, mid, labels.get(labels.size() - 1).x, mid,
                        this.axisPaint);
            }

            // Drawn after the lines, so each dot covers the axis at its label position.
            canvas.drawCircle(li.x, mid, dotRadius, dotPaint);
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        int result = 0;
        if (alternateLabels) {
            // Example at density 2 with textHeight 20: stroke 2 + dot 10 + 40 + spacing 20 gives
            // 72 px, which puts the axis row at 36.
            result = (int) (activePaint.getStrokeWidth() + dotRadius + textHeight * 2 + labelSpacing);
        } else {
            result = (int) (baseHeight + labelSpacing + textHeight + dotRadius);
        }

        return result;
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
    protected final void onBoundsChange(final Rect bounds) {
        // Keeps the background drawable's bounds equal to this drawable's bounds.
        background.setBounds(bounds);
    }

    @Override
    protected final boolean onStateChange(final int[] state) {
        // Redraws on any state change but returns false, so callers are not told that the
        // appearance changed.
        invalidateSelf();
        return false;
    }
}
