/*
 * Keeps HomeActivity3's advIndicator in step with its pager: each page selection sets the
 * indicator to that page index, and scroll events are ignored.
 */
package com.brirevel.activity;

import android.support.v4.view.ViewPager;

final class HomeIndicatorPageListener implements ViewPager.OnPageChangeListener {
	
	final HomeActivity3 activity;
	HomeIndicatorPageListener(HomeActivity3 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		activity.advIndicator.setCurrentPage(position);
	}
}
