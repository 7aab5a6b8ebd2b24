/*
 * A HorizontalScrollView that adds no behavior: its scroll callback only forwards to the platform,
 * and noOp does nothing.
 */
package com.calreria.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CategoryHorizontalScrollView extends HorizontalScrollView {

	public CategoryHorizontalScrollView(Context context) {
		super(context);
	}

	public CategoryHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategoryHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
	}

	public static void noOp() {
	}
}
