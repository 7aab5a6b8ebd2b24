/*
 * Shows the current page as a row of round dots inside a caller's LinearLayout. setPageCount
 * rebuilds one plain View per page and then calls setCurrentPage. setCurrentPage gives every child
 * a new oval background, coloured for the selected index.
 */
package com.calreria.libs.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot per page in a LinearLayout; the dot of the current page is highlighted.
 */
public class PageIndicator {
	private static final int COLOR_SELECTED = 0xFF3F8FE0;
	private static final int COLOR_NORMAL = 0xFFCCCCCC;

	private final LinearLayout container;
	private int currentPage = 0;

	public PageIndicator(LinearLayout container, int count) {
		this.container = container;
		setPageCount(count);
	}

	public void setPageCount(int count) {
		container.removeAllViews();
		Context context = container.getContext();
		float density = context.getResources().getDisplayMetrics().density;
		// Dots are 6dp wide with 3dp side margins, scaled by screen density. At density 2.0 a dot
		// is 12px and neighbouring dots sit 12px apart.
		int size = Math.round(6 * density);
		int margin = Math.round(3 * density);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, 0, margin, 0);
			container.addView(new View(context), params);
		}
		// The remembered page is kept across a rebuild while it is still in range. With count 3
		// and currentPage 4, it falls back to 0.
		setCurrentPage(currentPage < count ? currentPage : 0);
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		for (int i = 0; i < container.getChildCount(); i++) {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(i == page ? COLOR_SELECTED : COLOR_NORMAL);
			container.getChildAt(i).setBackgroundDrawable(dot);
		}
	}
}
