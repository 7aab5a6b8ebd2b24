package com.brirevel;

import com.calreria.libs.widget.OnSelectionChangedListener;

/**
 * When the page changes, the sliding pane, category bar and page content are told in that order
 * for the same position.
 */
final class MainSectionListener implements OnSelectionChangedListener {

	final MainActivity activity;
	
	
	MainSectionListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onSelectionChanged(int position) {
		activity.slidingPane.selectTab(position);
		activity.categoryBar.select(position);
		activity.pagerAdapter.refreshPage(position);
	}
	
}
