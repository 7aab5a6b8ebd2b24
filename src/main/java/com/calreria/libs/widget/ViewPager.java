package com.calreria.libs.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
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

	/**
	 * Sets the adapter.
	 */
	public void a(PagerAdapter adapter) {
		setAdapter(adapter);
	}

	public void a(OnSelectionChangedListener listener) {
		selectionListener = listener;
	}

	public void a(OnTabSelectedListener listener) {
		tabListener = listener;
	}

	/**
	 * The current page.
	 */
	public int a() {
		return getCurrentItem();
	}

	/**
	 * Selects a page; selecting the current page tells the listeners again.
	 */
	public void b(int item) {
		if (item == getCurrentItem()) {
			notifySelected(item);
		} else {
			setCurrentItem(item);
		}
	}

	/**
	 * How many pages on each side of the current one are kept.
	 */
	public void c(int limit) {
		setOffscreenPageLimit(limit);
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
