/*
 * Shows the user's recommended friends in a pull-to-refresh list that can be pulled both ways. A
 * pull-down sends GetMyRecFriListReq with an empty cursor; a pull-up sends the stored mAttachInfo
 * when more rows exist, and otherwise posts message 1000 after 200 ms, which reports "no more
 * data" through showErrorMessage. onResponse prepends the rows already held to a load-more page,
 * matched by sequence number, and caches the result; showList then replaces friendList's contents
 * and refreshes the adapter. On start, cached data is shown right away when present.
 */
package com.brirevel.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetMyRecFriListReq;
import com.brirevel.net.ApiClient;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.MyRecFriListEntity;
import com.brirevel.widget.pulltorefresh.PullToRefreshBase;
import com.brirevel.widget.pulltorefresh.PullToRefreshListener;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;

public class RecFriendListActivity extends
        BaseActivity implements PullToRefreshListener {
    private BrireVelPullToRefreshListView listView = null;
    private RecFriendAdapter adapter = null;

    /**
     * Holds the rows on screen, the paging cursor (mAttachInfo) and whether more rows exist
     * (mHasMore).
     */
    MyRecFriListEntity friendList = new MyRecFriListEntity();

    /**
     * Id returned by the last load-more request; onResponse compares a reply's mSeqNo against it
     * to decide whether to append.
     */
    private int pendingRequestId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rec_friend_list);
        setLeftIcon(-1);

        listView = (BrireVelPullToRefreshListView) findViewById(R.id.list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setPullLabel(
                AppUtils.getStringRes(R.string.pull_to_refresh_pull_down_label),
                PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listView.setPullLabel(
                AppUtils.getStringRes(R.string.pull_to_refresh_pull_up_label),
                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.refreshLabels();
        listView.setOnRefreshListener(this);

        adapter = new RecFriendAdapter(this);
        ((ListView) listView.getRefreshableView()).setAdapter(adapter);

        postDelayedTip("", 5L);
    }

    @Override
    protected final String getPageTitle() {
        return "推荐管理";
    }

    @Override
    public void onLeftButtonClick(View view) {
    }

    @Override
    public final void onTitleClick() {
    }

    @Override
    public void onRightButtonClick(View view) {
    }

    @Override
    public final void onMessage(AppMessage msg) {
    }

    @Override
    public final void onRefresh() {
        handleEvent("");
    }

    @Override
    public final void onLoadMore() {
        if (friendList.mHasMore) {
            // Stores the request id so the matching reply is appended rather than replacing the
            // list.
            pendingRequestId = handleEvent(friendList.mAttachInfo);
        } else {
            uiHandler.sendEmptyMessageDelayed(1000, 200L);
        }
    }

    //cache relative
    @Override
    public final void onResponse(BaseResponse result) {
        MyRecFriListEntity entity = (MyRecFriListEntity) result;
        if (entity != null) {
            // For a load-more reply the old rows go in front, e.g. 20 held plus a page of 10 gives
            // 30 in the old order, and the merged list is what gets cached.
            if (pendingRequestId == entity.mSeqNo) {
                entity.mList.addAll(0, friendList.mList);
            }
            entity.saveCacheData();
        }
        super.onResponse(entity);
    }

    @Override
    public final void onSuccess(BaseResponse result) {
        showList((MyRecFriListEntity) result);
    }

    @Override
    public final void onServerResponse(BaseResponse result) {
        showList((MyRecFriListEntity) result);
    }

    @Override
    public final void postDelayedTip(String tip, long interval) {
        MyRecFriListEntity resp = (MyRecFriListEntity) friendList
                .getCacheData();
        if (resp != null) {
            showList(resp);
            // When cached rows are shown, the base tip runs after 100 instead of the given
            // interval.
            super.postDelayedTip(tip, 100L);
        } else {
            super.postDelayedTip(tip, interval);
        }
    }

    @Override
    public final int handleEvent(Object... objs) {
        listView.getEmptyView()
                .setProgressVisible(true);
        listView.getEmptyView()
                .setMessageRes(R.string.loading_tips);
        // objs[0] must be present; its string form is the cursor, with "" meaning the first page.
        GetMyRecFriListReq req = new GetMyRecFriListReq(this, objs[0].toString());
        return ApiClient.getInstance().send(req);
    }

    private void showList(MyRecFriListEntity entity) {
        listView.onRefreshComplete(true, entity.mHasMore);

        friendList.mHasMore = entity.mHasMore;
        friendList.mAttachInfo = entity.mAttachInfo;
        friendList.mList.clear();
        friendList.mList.addAll(entity.mList);

        // requires you to update the data in Adapter
        adapter.notifyDataSetChanged();
        // Only an empty result replaces the loading indicator with the empty message.
        if (friendList.mList.size() <= 0) {
            listView.getEmptyView()
                    .setProgressVisible(false);
            listView.getEmptyView()
                    .setMessageRes(R.string.empty_tips);
        }
    }

    @Override
    public final void showErrorMessage(String errorInfo, int errorCode) {
        // On failure the list is kept; with no rows the error is shown in the empty view,
        // otherwise as a toast.
        listView.onRefreshComplete(false, true);

        if (friendList.mList.size() == 0) {
            listView.getEmptyView()
                    .setProgressVisible(false);
            listView.getEmptyView()
                    .setMessage(errorInfo);
        } else {
            showToast(errorInfo);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                if (listView != null) {
                    showErrorMessage(getString(R.string.pull_to_refresh_load_more_no_data), -1);
                }
                break;
        }
        return super.handleMessage(msg);
    }
}
