package com.brirevel.widget.pulltorefresh;

/**
 * Told by a PullToRefreshBase when a pull is released past the header.
 */
public interface PullToRefreshListener
{
	/**
	 * A pull down: reload from the first page. End it with onRefreshComplete.
	 */
	public void onRefresh();
	
	/**
	 * A pull up, or the list footer asking for the next page.
	 */
	public void onLoadMore();
}
