// Stand-in for the DirectionalViewPager library: a support ViewPager whose vertical orientation turns pages with vertical drags.
package com.directionalviewpager;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DirectionalViewPager extends ViewPager {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	private static final Matrix SWAP_XY = new Matrix();
	static {
		SWAP_XY.setValues(new float[] {0, 1, 0, 1, 0, 0, 0, 0, 1});
	}
	private int orientation = HORIZONTAL;

	public DirectionalViewPager(Context context) {
		super(context);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (orientation == HORIZONTAL) {
			return super.onInterceptTouchEvent(ev);
		}
		MotionEvent swapped = swap(ev);
		try {
			return super.onInterceptTouchEvent(swapped);
		} finally {
			swapped.recycle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (orientation == HORIZONTAL) {
			return super.onTouchEvent(ev);
		}
		MotionEvent swapped = swap(ev);
		try {
			return super.onTouchEvent(swapped);
		} finally {
			swapped.recycle();
		}
	}

	/** A copy of the event with x and y exchanged, so the pager reads a vertical drag as a horizontal one. */
	private static MotionEvent swap(MotionEvent ev) {
		MotionEvent swapped = MotionEvent.obtain(ev);
		swapped.transform(SWAP_XY);
		return swapped;
	}
}
