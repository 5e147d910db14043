/*
 * Tracks a single-finger drag and draws an arrow from the touch start to the finger, then reports
 * one of four directions on lift to an OnTouchingDirectionListener. The listener also gets phase
 * codes: 4 on down, 5 on moves, and 6 on lift. A two-finger gesture that ends with a pointer
 * lifting after a mainly downward drag longer than need_gap opens CaptureActivity instead. Touch
 * coordinates are shared fields between the touch handler, the direction tests and onDraw, and NaN
 * marks that no drag is in progress.
 */
package cn.miretec.musicflow.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import cn.miretec.musicflow.R;
import cn.miretec.musicflow.activity.CaptureActivity;

public class SlideDirectionView extends View {
	/**
	 * Start of the drag, which may be pulled halfway toward the finger during a slow diagonal
	 * move, so it is not always the down point.
	 */
	private float touchStartX;
	private float touchStartY;
	private float currentX;
	private float currentY;
    private Paint paint;
    private int direction;
    private OnTouchingDirectionListener listener;
    private static final int arrowColor = Color.rgb(0x99, 0x99, 0x99);
    private Context context;
    
    /**
     * Euclidean distance, e.g. (0,0) to (3,4) gives 5.
     */
    public static final float distance(float x1, float y1, float x2, float y2){
    	return (float)Math.pow(Math.pow(x1 - x2, 2.0) + Math.pow(y1 - y2, 2.0), 0.5);
    }
    
    // 方向：0 上，1 右，2 下，3 左
    public void dispatchDirection(OnTouchingDirectionListener listener){
    	// Drags shorter than need_gap report nothing. Otherwise the larger axis decides, with
    	// horizontal winning ties, and since screen y grows downward a negative dy means up (0);
    	// e.g. dx 30, dy -80 gives 0.
    	if(distance(touchStartX, touchStartY, currentX, currentY) >= getResources().getDimension(R.dimen.need_gap)){
    		if(Math.abs(currentX - touchStartX) >= Math.abs(currentY - touchStartY)){
	        	if(currentX - touchStartX > 0){
	        		direction = 1;
	        		if(listener != null)
	        			listener.onDirectionChanged(1);
	        	}else if(currentX - touchStartX < 0){
	        		direction = 3;
	        		if(listener != null)
	        			listener.onDirectionChanged(3);
	        	}
	        }else{
	        	if(currentY - touchStartY < 0){
	        		direction = 0;
	        		if(listener != null)
	        			listener.onDirectionChanged(0);
	        	}else if(currentY - touchStartY > 0){
	        		direction = 2;
	        		if(listener != null)
	        			listener.onDirectionChanged(2);
	        	}
	        }
    	}
    }
    
    /**
     * Repeats dispatchDirection's test for its down case only (long enough, mostly vertical, dy
     * positive) and starts an activity instead of notifying.
     */
    public void launchCapture(OnTouchingDirectionListener listener){
    	// 向下滑动时打开扫码界面
    	if(distance(touchStartX, touchStartY, currentX, currentY) >= getResources().getDimension(R.dimen.need_gap)
    			&& Math.abs(currentX - touchStartX) < Math.abs(currentY - touchStartY)
    			&& currentY - touchStartY > 0){
			Intent intent = new Intent();
			intent.setClass(context, CaptureActivity.class);
			context.startActivity(intent);
    	}
    }
    
    @Override
    public void onDraw(Canvas canvas){
    	super.onDraw(canvas);
    	// Positions are NaN after a down with no move and after a lift, so nothing is drawn then.
    	if(Float.isNaN(touchStartX) || Float.isNaN(currentY)){
    		return;
    	}
    	// The arrow works at a tenth of the drag length, and its half-width follows that value up
    	// to 7; e.g. a 50 px drag gives 5 and width 5, and a 200 px drag gives 20 and width 7.
    	float distance = distance(touchStartX, touchStartY, currentX, currentY) / 10;
    	float arrowWidth;
    	if(distance > 7)
    		arrowWidth = 7;
    	else
    		arrowWidth = distance;
        // The white inner arrow is two thirds as wide and is drawn over the gray one.
        float arrowHeadWidth = arrowWidth * 2 / 3;
        // 得到两条直线的夹角
        double angle1;
        double angle2;
        // atan of the slope keeps only the line, not which side of the start the finger is on, so
        // the branches below flip the offsets. A purely vertical drag gives an infinite slope and
        // an angle of plus or minus pi/2.
        angle1 = Math.atan((currentY - touchStartY)/(currentX - touchStartX));
        angle2 = Math.atan(arrowWidth/distance);
        PointF[] mainArrow;
        PointF[] falsePoints;
        double fAngle1 = angle1 + angle2;
        double fAngle2 = angle1 - angle2;
        double fAngle3 = angle1 + Math.atan(arrowHeadWidth/distance);
        double fAngle4 = angle1 - Math.atan(arrowHeadWidth/distance);
        if(currentX > touchStartX) {
        	// An edge of sqrt(d² + w²) at angle plus or minus atan(w/d) reaches d back from the
        	// tip along the drag line and w to either side. With the start and the tip, these
        	// points form a long kite.
        	double mainEdge = Math.pow(Math.pow(distance, 2) + Math.pow(arrowWidth, 2), 0.5);
        	double falseEdge = Math.pow(Math.pow(distance, 2) + Math.pow(arrowHeadWidth, 2), 0.5);
            mainArrow = new PointF[4];
            falsePoints = new PointF[4];
        	mainArrow[0] = new PointF(touchStartX, touchStartY);
        	mainArrow[1] = new PointF(currentX - (float) (mainEdge * Math.cos(fAngle1)),
        			currentY - (float) (mainEdge * Math.sin(fAngle1)));
        	mainArrow[2] = new PointF(currentX, currentY);
        	mainArrow[3] = new PointF(currentX - (float) (mainEdge * Math.cos(fAngle2)),
        			currentY - (float) (mainEdge * Math.sin(fAngle2)));
        	falsePoints[0] = new PointF(touchStartX, touchStartY);
        	falsePoints[1] = new PointF(currentX - (float) (falseEdge * Math.cos(fAngle3)),
        			currentY - (float) (falseEdge * Math.sin(fAngle3)));
        	falsePoints[2] = new PointF(currentX, currentY);
        	falsePoints[3] = new PointF(currentX - (float) (falseEdge * Math.cos(fAngle4)),
        			currentY - (float) (falseEdge * Math.sin(fAngle4)));
        }else{
        	// Same construction with added offsets, for a finger left of or level with the start,
        	// where the cosine of the atan angle points away from the start.
        	double mainEdge = Math.pow(Math.pow(distance, 2) + Math.pow(arrowWidth, 2), 0.5);
        	double falseEdge = Math.pow(Math.pow(distance, 2) + Math.pow(arrowHeadWidth, 2), 0.5);
            mainArrow = new PointF[4];
            falsePoints = new PointF[4];
        	mainArrow[0] = new PointF(touchStartX, touchStartY);
        	mainArrow[1] = new PointF(currentX + (float) (mainEdge * Math.cos(fAngle1)),
        			currentY + (float) (mainEdge * Math.sin(fAngle1)));
        	mainArrow[2] = new PointF(currentX, currentY);
        	mainArrow[3] = new PointF(currentX + (float) (mainEdge * Math.cos(fAngle2)),
        			currentY + (float) (mainEdge * Math.sin(fAngle2)));
        	falsePoints[0] = new PointF(touchStartX, touchStartY);
        	falsePoints[1] = new PointF(currentX + (float) (falseEdge * Math.cos(fAngle3)),
        			currentY + (float) (falseEdge * Math.sin(fAngle3)));
        	falsePoints[2] = new PointF(currentX, currentY);
        	falsePoints[3] = new PointF(currentX + (float) (falseEdge * Math.cos(fAngle4)),
        			currentY + (float) (falseEdge * Math.sin(fAngle4)));
        }
        // 主箭头
        Path path = new Path();
        path.moveTo(mainArrow[0].x, mainArrow[0].y);
        path.lineTo(mainArrow[1].x, mainArrow[1].y);
        path.lineTo(mainArrow[2].x, mainArrow[2].y);
        path.lineTo(mainArrow[3].x, mainArrow[3].y);
        path.close();
        // 假箭头
        Path falsePath = new Path();
        falsePath.moveTo(falsePoints[0].x, falsePoints[0].y);
        falsePath.lineTo(falsePoints[1].x, falsePoints[1].y);
        falsePath.lineTo(falsePoints[2].x, falsePoints[2].y);
        falsePath.lineTo(falsePoints[3].x, falsePoints[3].y);
        falsePath.close();
        // setColor resets the alpha, so alpha is set after it: the gray kite is drawn at 220
        // first, then the white kite over it at full alpha.
        paint.setColor(arrowColor);
        paint.setAlpha(220);
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        canvas.drawPath(falsePath, paint);
    }

	// 监听器事件：4 按下，5 移动，6 抬起
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final OnTouchingDirectionListener listener = this.listener;
		int pointerCount = event.getPointerCount();
		int action = event.getAction();
		// Only one- and two-pointer events are handled; three or more fall through and are still
		// consumed.
		if(pointerCount == 1){
			switch(action){
			case MotionEvent.ACTION_DOWN:
		        touchStartX = event.getX();
		        touchStartY = event.getY();
		        // A lift with no move in between then reports no direction.
		        currentX = Float.NaN;
		        currentY = Float.NaN;
				// Phase 4 marks a new touch.
				if(listener != null)
					listener.onDirectionChanged(4);
				break;
			case MotionEvent.ACTION_MOVE:
		        currentX = event.getX();
		        currentY = event.getY();
		        float deltaX = Math.abs(touchStartX - currentX);
				float deltaY = Math.abs(touchStartY - currentY);
				// Phase 5 is sent on every move event once either axis is 50 px from the start, so
				// it repeats during a drag.
				if(deltaX >= 50 || deltaY >= 50){
					if(listener != null)
						listener.onDirectionChanged(5);
				}
		        // After 150 ms, a move of more than 40 px on both axes pulls the start halfway
		        // toward the finger, e.g. start (0,0) and finger (100,60) give start (50,30). So
		        // the arrow and the distance tested on lift follow the later part of a diagonal
		        // drag.
		        if(event.getEventTime() - event.getDownTime() > 150
		        		&& Math.abs(currentX - touchStartX) > 40
		        		&& Math.abs(currentY - touchStartY) > 40){
		        	touchStartX += (currentX - touchStartX) * 0.5;
		        	touchStartY += (currentY - touchStartY) * 0.5;
		        }
		        this.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Direction is dispatched before the fields become NaN; afterwards the distance
				// would be NaN and fail the need_gap test.
				dispatchDirection(listener);
				touchStartX = Float.NaN;
		        touchStartY = Float.NaN;
		        currentX = Float.NaN;
		        currentY = Float.NaN;
				if(listener != null)
					listener.onDirectionChanged(6);
		        this.invalidate();
				break;
			}
		}
		if(pointerCount == 2){
			// Masking drops the pointer index bits, so a pointer going down or up matches the
			// POINTER_1 constants whichever finger it is.
			int action1 = action & MotionEvent.ACTION_MASK;
			switch(action1){
			case MotionEvent.ACTION_DOWN:
				touchStartX = event.getX(0);
		        touchStartY = event.getY(0);
				System.out.println("ACTION_DOWN pointerCount="+pointerCount);
				break;
			case MotionEvent.ACTION_UP:
				System.out.println("ACTION_UP pointerCount="+pointerCount);
				break;
			case MotionEvent.ACTION_MOVE:
				System.out.println("ACTION_MOVE pointerCount="+pointerCount);
		        // getX() reads the first pointer, so the arrow and the capture test follow that
		        // finger.
		        currentX = event.getX();
		        currentY = event.getY();
				if(listener != null)
					listener.onDirectionChanged(5);
				break;
			//触点触碰
			case MotionEvent.ACTION_POINTER_1_DOWN:
				System.out.println("ACTION_POINTER_1_DOWN pointerCount="+pointerCount);
				break;
			//触点离开
			case MotionEvent.ACTION_POINTER_1_UP:
				System.out.println("ACTION_POINTER_1_UP pointerCount="+pointerCount);
				// As with the single-finger lift, the test runs before the coordinates are
				// cleared.
				launchCapture(listener);
				touchStartX = Float.NaN;
		        touchStartY = Float.NaN;
		        currentX = Float.NaN;
		        currentY = Float.NaN;
		        this.invalidate();
				break;
			//触点触碰
			case MotionEvent.ACTION_POINTER_2_DOWN:
				System.out.println("ACTION_POINTER_2_DOWN pointerCount="+pointerCount);
				break;
			//触点离开
			case MotionEvent.ACTION_POINTER_2_UP:
				System.out.println("ACTION_POINTER_2_UP pointerCount="+pointerCount);
				break;
			}
		}
		
        // Returning true consumes the down event, so the view keeps getting the rest of the
        // gesture.
        return true;
	}
	
    public SlideDirectionView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Kept for starting CaptureActivity.
        this.context = context;
    }
    
    public void setOnTouchingDirectionListener(OnTouchingDirectionListener listener){
    	this.listener = listener;
    }
}
