/*
 * Calls HomeTabFragment.loadCache when run; scheduleLoad posts it to a background worker.
 */
package com.brirevel.widget;

final class LoadDataRunnable implements Runnable {
	final HomeTabFragment home;

	LoadDataRunnable(HomeTabFragment home) {
		this.home = home;
	}

	@Override
	public final void run() {
		this.home.loadCache();
	}
}
