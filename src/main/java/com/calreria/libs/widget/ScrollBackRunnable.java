package com.calreria.libs.widget;

import android.os.SystemClock;

/**
 * Scrolls a BounceScrollViewBase from where the drag left it back to 0, eased by its
 * interpolator. stop() ends it where it is.
 */
final class ScrollBackRunnable implements Runnable {
	private static final int DURATION = 250;
	private static final int FRAME_DELAY = 16;

	private final BounceScrollViewBase view;
	private final int startScroll;
	private final long startTime = SystemClock.uptimeMillis();
	private boolean stopped = false;

	ScrollBackRunnable(BounceScrollViewBase view, int startScroll) {
		this.view = view;
		this.startScroll = startScroll;
	}

	@Override
	public void run() {
		if (stopped) {
			return;
		}
		float progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
		view.setBounceOffset(Math.round(startScroll * (1f - view.interpolator.getInterpolation(progress))));
		if (progress < 1f) {
			view.postDelayed(this, FRAME_DELAY);
		}
	}

	void stop() {
		stopped = true;
		view.removeCallbacks(this);
	}
}
