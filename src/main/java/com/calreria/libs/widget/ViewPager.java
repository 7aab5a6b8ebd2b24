package com.calreria.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Support ViewPager that tells its listeners of every page selection, also when the current page
 * is selected again (so that page can reload), and whose swiping can be held off while loading.
 */
public class ViewPager extends android.support.v4.view.ViewPager {
	private OnSelectionChangedListener selectionListener;
	private OnTabSelectedListener tabListener;
	private boolean loading = false;

	public ViewPager(Context context) {
		super(context);
		init();
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				notifySelected(position);
			}
		});
	}

	private void notifySelected(int position) {
		if (selectionListener != null) {
			selectionListener.onSelectionChanged(position);
		}
		if (tabListener != null) {
			tabListener.onTabSelected(position);
		}
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		selectionListener = listener;
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		tabListener = listener;
	}

	/**
	 * Selects a page; selecting the current page tells the listeners again.
	 */
	public void selectPage(int item) {
		if (item == getCurrentItem()) {
			notifySelected(item);
		} else {
			setCurrentItem(item);
		}
	}

	/**
	 * While loading, swipes are left to the pages and do not turn them.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !loading && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !loading && super.onTouchEvent(ev);
	}
}
