/*
 * A ViewPager whose swiping can be switched off: while pagingLocked is set, it neither intercepts
 * nor handles touches, leaving them to other views.
 */
package com.brirevel.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LazyViewPager extends ViewPager {
	private boolean pagingLocked = false;

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean rc = false;
		if (this.pagingLocked) {
			return false;
		}
		// An IllegalArgumentException from the base interception is printed and treated as not
		// intercepting.
		try {
			rc = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return rc;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.pagingLocked) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	public final void setPagingLocked(boolean locked) {
		this.pagingLocked = locked;
	}

	public final boolean isPagingLocked() {
		return this.pagingLocked;
	}
}
