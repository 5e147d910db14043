/*
 * A SeekBar whose labels come from setAdapter, which wraps the existing progress drawable in a
 * SeekBarLabelDrawable and sets a circular thumb in the styled colour. placeLabels spreads the
 * labels' x positions evenly over the padded width, both at setAdapter and whenever the size
 * changes. Before each draw, onDraw marks as selected the label whose index is nearest the
 * progress.
 */
package cn.miretec.musicflow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.miretec.musicflow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar with evenly spaced labels, the one nearest the progress drawn bold.
 */
public class ComboSeekBar extends SeekBar {
    private final List<LabelItem> labels = new ArrayList<LabelItem>();
    private final boolean multiline;
    private final int color;
    private final int textSize;

    public ComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComboSeekBar);
        multiline = a.getBoolean(R.styleable.ComboSeekBar_multiline, false);
        color = a.getColor(R.styleable.ComboSeekBar_myColor, Color.WHITE);
        // The default is 14 scaled pixels converted to device pixels, so it follows the user's
        // font scale.
        textSize = a.getDimensionPixelSize(R.styleable.ComboSeekBar_textSize1, (int) (14 * getResources().getDisplayMetrics().scaledDensity));
        a.recycle();
    }

    public void setAdapter(List<String> texts) {
        labels.clear();
        for (int i = 0; i < texts.size(); i++) {
            LabelItem li = new LabelItem();
            li.index = i;
            li.text = texts.get(i);
            labels.add(li);
        }
        CircleThumbDrawable thumb = new CircleThumbDrawable(getContext(), color);
        setProgressDrawable(new SeekBarLabelDrawable(getProgressDrawable(), this, thumb.getIntrinsicHeight(), labels, color, textSize, multiline, getContext()));
        setThumb(thumb);
        // Before the first layout getWidth can be 0, which puts every label at 0. onSizeChanged
        // places them again once the real width is known.
        placeLabels(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeLabels(w);
    }

    private void placeLabels(int w) {
        int width = w - getPaddingLeft() - getPaddingRight();
        for (LabelItem li : labels) {
            // With 4 labels and a padded width of 300, the labels land at 0, 100, 200 and 300
            // (integer division). A single label sits at 0.
            li.x = labels.size() < 2 ? 0 : li.index * width / (labels.size() - 1);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The guard keeps a zero max from dividing by zero. For example, 5 labels with max 60 and
        // progress 20 give round(4 × 20 / 60) = round(1.33) = 1, the second label.
        int nearest = getMax() == 0 ? 0 : Math.round((labels.size() - 1) * getProgress() / (float) getMax());
        for (LabelItem li : labels) {
            li.selected = li.index == nearest;
        }
        super.onDraw(canvas);
    }
}
