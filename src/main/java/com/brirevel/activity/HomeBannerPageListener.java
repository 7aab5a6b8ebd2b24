package com.brirevel.activity;

import android.support.v4.view.ViewPager;

final class HomeBannerPageListener implements ViewPager.OnPageChangeListener {
	
	final HomeActivity3 activity;
	HomeBannerPageListener(HomeActivity3 activity) {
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
		// The raw pager position goes through wrapBannerIndex before the indicator is updated.
		activity.bannerIndicator.setCurrentPage(activity.wrapBannerIndex(position));
		// restart the automatic banner scroll
		activity.handler.removeMessages(HomeActivity3.MSG_BANNER_SWITCHER);
		// Removing pending MSG_BANNER_SWITCHER messages first keeps a single timer, so the next
		// auto-advance comes 3 seconds after any selection.
		activity.handler.sendEmptyMessageDelayed(HomeActivity3.MSG_BANNER_SWITCHER, 3000L);
	}
}
