package com.calreria.libs.widget;

/**
 * Told by SlidingPaneLayout when its pane starts and stops moving.
 */
public interface LoadingStateListener {
	public void onStartLoading();

	public void onStopLoading();
}
