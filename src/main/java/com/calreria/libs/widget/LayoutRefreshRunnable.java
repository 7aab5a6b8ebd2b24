package com.calreria.libs.widget;

/**
 * Lays a BounceScrollViewBase out again after its size changed, once the current layout pass is
 * over.
 */
final class LayoutRefreshRunnable implements Runnable {
	private final BounceScrollViewBase view;

	LayoutRefreshRunnable(BounceScrollViewBase view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.requestLayout();
	}
}
