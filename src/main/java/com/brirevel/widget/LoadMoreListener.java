/*
 * Handles the list footer's load-more request. When the current page reports more data, it
 * requests the next page with the saved attach info and stores the sequence number. Otherwise it
 * posts 6806 with hasMore false so the footer closes.
 */
package com.brirevel.widget;

import android.os.Message;

import com.brirevel.R;
import com.brirevel.widget.pulltorefresh.PullToRefreshLoadMoreListener;

final class LoadMoreListener implements PullToRefreshLoadMoreListener {
    final JobListFragment fragment;

    LoadMoreListener(JobListFragment jobListFragment) {
        fragment = jobListFragment;
    }

    @Override
    public final boolean onLoadMore() {
        if (fragment.jobList.mHasMore) {
            // Storing the sequence number lets applyResult close the footer when this page
            // arrives.
            fragment.pendingLoadMoreSeq = fragment.requestPage(fragment.jobList.mAttachInfo);
        } else {
            Message msg = fragment.handler
                    .obtainMessage(6806);
            msg.obj = false;
            msg.arg1 = R.string.pull_to_refresh_load_more_no_data;
            // Delivered 20 ms later through the handler rather than handled inline.
            fragment.handler.sendMessageDelayed(msg, 20L);
        }
        // Reports the request as handled in both branches.
        return true;
    }
}
