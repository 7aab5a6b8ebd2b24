/*
 * A GridView meant to show all of its rows at once. onMeasure passes a very large AT_MOST height,
 * or with fit-to-content enabled an exact height taken from the last child's bottom. It never
 * intercepts touches, so its children receive them first. Below API 16 it reads spacing and column
 * width from private GridView fields by reflection.
 */
package com.calreria.libs.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.lang.reflect.Field;

public class CdtGridView extends GridView {
	private boolean fitToContent = false;

	private int cachedVerticalSpacing = 0;

	public CdtGridView(Context context) {
		super(context);
	}

	public CdtGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CdtGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit in the remaining bits.
		int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		if (fitToContent) {
			// getChildAt is indexed by attached children, not adapter items, so this is null
			// unless every item has a view; in that case the AT_MOST spec stays.
			View lastView = this.getChildAt(getCount() - 1);
			if (lastView != null) {
				newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lastView.getBottom() + getVerticalSpacing(), MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public int getVerticalSpacing() {
		if (Build.VERSION.SDK_INT >= 16) {
			return super.getVerticalSpacing();
		} else {
			// A spacing of 0 is treated as not yet read, so a grid with zero spacing repeats the
			// reflective lookup on each call.
			if (this.cachedVerticalSpacing == 0) {
				this.cachedVerticalSpacing = getGridField("mVerticalSpacing");
			}
			return cachedVerticalSpacing;
		}
	}

	@Override
	public int getColumnWidth() {
		if (Build.VERSION.SDK_INT >= 16) {
			return super.getColumnWidth();
		} else {
			return getGridField("mColumnWidth");
		}
	}

	public final void enableFitToContent() {
		this.fitToContent = true;
	}

	private int getGridField(String fieldName) {
		int result = 0;
		Field f;
		try {
			f = GridView.class.getDeclaredField(fieldName);
			f.setAccessible(true);

			result = f.getInt(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
