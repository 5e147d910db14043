/*
 * Draws a circular progress ring inside the largest square that fits the view, as two stroked arcs
 * sharing the same bounds: a full circle, then a progress arc starting at the top. The progress
 * arc sweeps progress/maxProgress of 360 degrees. The stroke width is reread from a dimension
 * resource on every draw. The progress setters store the value and request a redraw.
 */
package cn.miretec.musicflow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.miretec.musicflow.MusicFlowApp;
import cn.miretec.musicflow.R;

public class CircleProgressBar extends View {

	private int maxProgress = 100;

	private int progress = 0;

	private int strokeWidth = 10;

	private int startOffset = 0;

	private int startAngle = 270;

	private int barWidth = 5;

	private float minStroke = 3f;

	private boolean isSpinning = false;

	private boolean isPaused = false;

	RectF arcBounds = new RectF();
	Paint ringPaint = new Paint();
	private Paint progressPaint = new Paint();

	private MusicFlowApp app;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		app = (MusicFlowApp) context.getApplicationContext();
	}

	public int getBarWidth() {
		return barWidth;
	}

	public int getMaxProgress() {
		return this.maxProgress;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Uses the smaller side for both dimensions so the arcs stay circular; a 200x150 view
		// draws in a 150x150 square at the top-left.
		if (width != height) {
			if (width > height) {
				width = height;
			} else {
				height = width;
			}
		}

		ringPaint.setAntiAlias(true);
		int defaultColor = Color.TRANSPARENT;
		ringPaint.setColor(defaultColor);
		canvas.drawColor(defaultColor);

		// ring image
		strokeWidth = (int) getResources().getDimension(R.dimen.progress_width);
		ringPaint.setStrokeWidth(strokeWidth);
		ringPaint.setStyle(Paint.Style.STROKE);
		// Insets the bounds by half the stroke so the stroke stays inside the square; with a 10 px
		// stroke and a 150 px side, the bounds run from 5 to 145.
		arcBounds.left = strokeWidth / 2;
		arcBounds.top = strokeWidth / 2;
		arcBounds.right = width - strokeWidth / 2;
		arcBounds.bottom = height - strokeWidth / 2;
		
		canvas.drawArc(arcBounds, -90, 360, false, ringPaint);

		progressPaint.setAntiAlias(true);
		defaultColor = Color.TRANSPARENT;
		progressPaint.setColor(defaultColor);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressColor = 0xCCFFFFFF;
		// The float cast avoids integer division, which would make any progress below the maximum
		// sweep 0; progress 25 of 100 sweeps 90 degrees clockwise from -90, the 12 o'clock
		// position.
		progressPaint.setColor(progressColor);
		// progress image
		canvas.drawArc(arcBounds, -90, 360 * ((float) progress / maxProgress), false, progressPaint);

		progressPaint.setStrokeWidth(1);
	}

	private int progressColor;
	
	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	/**
	 * Triggers no redraw; the new maximum shows on the next draw.
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/**
	 * invalidate must run on the UI thread.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
	
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		// postInvalidate queues the redraw for the UI thread, so this setter can be called from
		// any thread.
		postInvalidate();
	}

	public void setRingColor(int color) {
		progressPaint.setColor(color);
	}
	
}
