package cn.miretec.musicflow.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.miretec.musicflow.R;
import cn.miretec.musicflow.util.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It draws the corners of
 * the scan frame and the possible result points.
 * 
 */
public final class ViewfinderView extends View {

  private CameraManager cameraManager;
  private Bitmap resultBitmap;
  boolean scanning = true;

  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final int maskColor;
  private final int resultColor;
  private final int pointColor;

  private List possibleResultPoints;
  private List lastPossiblePoints;

  private int cornerPadding;

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Initialize these once for performance rather than calling them every time in onDraw().
    Resources resources = getResources();
    // Colors are read once here so onDraw does no resource lookups for them.
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resultColor = resources.getColor(R.color.result_view);
    pointColor = resources.getColor(R.color.possible_result_points);
    possibleResultPoints = new ArrayList<ResultPoint>(5);
    lastPossiblePoints = null;
  }

  /**
   * Decodes both top corner bitmaps on every draw and recycles them right after. cornerPadding is
   * never assigned here, so it stays 0.
   */
  private void drawCorners(Canvas canvas, Rect frame) {

    paint.setColor(Color.WHITE);
    paint.setAlpha(255);

    Resources resources = getResources();
    Bitmap topLeft = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_top_left);
    Bitmap topRight = BitmapFactory.decodeResource(resources, R.drawable.scan_corner_top_right);
    canvas.drawBitmap(topLeft, frame.left + cornerPadding, frame.top + cornerPadding, paint);
    canvas.drawBitmap(topRight, frame.right - cornerPadding - topRight.getWidth(), frame.top + cornerPadding, paint);
    topLeft.recycle();
    topRight.recycle();
  }

  public void clearResultBitmap() {
    Bitmap result = resultBitmap;
    // The field is cleared before recycling, so onDraw never sees a recycled bitmap.
    this.resultBitmap = null;
    if (result != null) {
      result.recycle();
    }
    invalidate();
  }

  public void addPossibleResultPoint(ResultPoint point) {
    List points = possibleResultPoints;
    // Guarded by the list's own lock. When the 21st point arrives the oldest 11 are removed,
    // leaving 10.
    synchronized (points) {
      points.add(point);
      int size = points.size();
      if (size > 20) {
        // trim it
        size -= 10;
        points.subList(0, size).clear();
      }
    }
  }

  @Override
  public void onDraw(Canvas canvas) {

    if (cameraManager == null) {
      return; // not ready yet, early draw before done configuring
    }
    // Nothing is drawn until getFramingRect() returns a frame.
    Rect frame = cameraManager.getFramingRect();
    if (frame == null) {
      return;
    }

    // Each frame draws the new points at radius 6 and then keeps them as previous points. The next
    // frame redraws them at radius 3 with half alpha. A fresh list takes new points meanwhile.
    if (resultBitmap == null) {
      drawCorners(canvas, frame);
      List<ResultPoint> currentPossible = possibleResultPoints;
      Collection<ResultPoint> previousPossible = lastPossiblePoints;
      if (currentPossible.isEmpty()) {
        lastPossiblePoints = null;
      } else {
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastPossiblePoints = currentPossible;
        paint.setAlpha(255);
        paint.setColor(pointColor);
        // Read under the lock that addPossibleResultPoint takes, since the decoder thread may
        // still be adding to this list.
        synchronized (currentPossible) {
          for (ResultPoint point : currentPossible) {
            // Point coordinates are relative to the frame, so they are offset by its left and top.
            canvas.drawCircle(frame.left + point.getX(), frame.top
                + point.getY(), 6.0f, paint);
          }
        }
      }
      if (previousPossible != null) {
        paint.setAlpha(127);
        paint.setColor(pointColor);
        synchronized (previousPossible) {
          for (ResultPoint point : previousPossible) {
            canvas.drawCircle(frame.left + point.getX(), frame.top
                + point.getY(), 3.0f, paint);
          }
        }
      }

      // Redraws only the frame area about every 10 ms while no result bitmap is shown.
      postInvalidateDelayed(10L, frame.left, frame.top, frame.right, frame.bottom);
    }
  }

  public void setCameraManager(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
  }
}
