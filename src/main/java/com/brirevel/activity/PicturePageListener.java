/*
 * Moves the viewer's page indicator when the ViewPager selects a page. Drag offsets and
 * scroll-state changes are ignored, so the indicator changes once per page.
 */
package com.brirevel.activity;

import android.support.v4.view.ViewPager;

/**
 * Moves the picture viewer's indicator to the page shown.
 */
final class PicturePageListener implements ViewPager.OnPageChangeListener {
	final PictureViewerActivity activity;

	PicturePageListener(PictureViewerActivity activity) {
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
		activity.indicator.setCurrentPage(position);
	}
}
