/*
 * Draws an anti-aliased filled circle of a given radius centred in the view, and once a stroke
 * colour has been set, an outline of the same radius over the fill. None of the setters requests a
 * redraw, so their changes appear on the next onDraw.
 */
package cn.miretec.musicflow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CircleView extends View {

    private float radius = 0;
    private Paint fillPaint;
    private Paint strokePaint;

    public CircleView(Context context, float radius, int colorFill) {
        super(context);
        this.radius = radius;
        fillPaint = new Paint();
        fillPaint.setColor(colorFill);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The centre uses integer division, so an odd size rounds down: a width of 101 puts the
        // centre at x 50.
        canvas.drawCircle(width / 2, height / 2, radius, fillPaint);
        if (strokePaint != null)
            canvas.drawCircle(width / 2, height / 2, radius, strokePaint);
        super.onDraw(canvas);
    }

    public void setColorFill(int color) {
        fillPaint.setColor(color);
    }

    public void setColorStroke(int color) {
        // The stroke paint is created on first use, and until then onDraw draws no outline.
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
        }

        strokePaint.setColor(color);
    }

    public void setRadius(float r) {
        this.radius = r;
    }

}
