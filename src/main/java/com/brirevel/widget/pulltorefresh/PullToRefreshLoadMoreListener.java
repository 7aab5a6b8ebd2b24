package com.brirevel.widget.pulltorefresh;

/**
 * The load-more listener as the widget package's fragments name it.
 */
public interface PullToRefreshLoadMoreListener extends LoadMoreListener
{
}
