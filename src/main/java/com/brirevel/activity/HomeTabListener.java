/*
 * Forwards each tab selection in HomeActivity to its page indicator, so the indicator shows the
 * selected position.
 */
package com.brirevel.activity;

import com.calreria.libs.widget.OnTabSelectedListener;

final class HomeTabListener implements OnTabSelectedListener {
	
	final HomeActivity activity;
	HomeTabListener(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onTabSelected(int position) {
		activity.indicator.setCurrentPage(position);
	}
}
