package com.brirevel.widget.pulltorefresh;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Lets a pull-to-refresh view take a move only when it is mainly vertical.
 */
final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener
{
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return Math.abs(distanceY) >= Math.abs(distanceX);
	}
}
