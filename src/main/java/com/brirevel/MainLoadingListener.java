/*
 * Mirrors loading start and stop onto MainActivity's viewPager by calling setLoading with true and
 * then false.
 */
package com.brirevel;

import com.calreria.libs.widget.LoadingStateListener;

final class MainLoadingListener implements LoadingStateListener {

	final MainActivity activity;
	
	
	MainLoadingListener(final MainActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public final void onStartLoading() {
		activity.viewPager.setLoading(true);
	}

	
	@Override
	public final void onStopLoading() {
		activity.viewPager.setLoading(false);
	}

}
