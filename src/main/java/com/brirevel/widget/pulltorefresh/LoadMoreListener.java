package com.brirevel.widget.pulltorefresh;

/**
 * Asked by BrireVelPullToRefreshListView for the next page when its footer comes into view. The
 * page's arrival is reported with finishLoad or onRefreshComplete.
 */
public interface LoadMoreListener
{
	public boolean onLoadMore();
}
