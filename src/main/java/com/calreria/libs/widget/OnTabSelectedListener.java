package com.calreria.libs.widget;

/**
 * Told by ViewPager which page (tab) is selected.
 */
public interface OnTabSelectedListener {
	public void onTabSelected(int position);
}
