package com.calreria.libs.widget;

/**
 * Told by ViewPager which page is selected.
 */
public interface OnSelectionChangedListener {
	public void onSelectionChanged(int position);
}
