package com.brirevel.activity;

import android.os.Message;

import com.brirevel.R;
import com.brirevel.widget.pulltorefresh.LoadMoreListener;

/**
 * Load-more hook for the list in RecPorgressListActivity. Its result always reports the request as
 * handled.
 */
final class RecProgressLoadMoreListener implements LoadMoreListener {
    final RecPorgressListActivity activity;

    RecProgressLoadMoreListener(RecPorgressListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onLoadMore() {
        if (activity.recListEntity.mHasMore) {
            // The next page is requested with mAttachInfo from the last response, and the returned
            // id is kept in lastSeqNo.
            activity.lastSeqNo = activity.handleEvent(activity.recListEntity.mAttachInfo);
        } else {
            // With no more pages, message 1000 is posted after 20 ms. It carries false and the
            // no-data string id.
            Message msg = activity.uiHandler.obtainMessage(1000);
            msg.obj = false;
            msg.arg1 = R.string.pull_to_refresh_load_more_no_data;
            activity.uiHandler.sendMessageDelayed(msg, 20);
        }
        return true;
    }
}
