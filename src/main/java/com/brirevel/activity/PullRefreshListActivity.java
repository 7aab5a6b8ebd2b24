package com.brirevel.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.component.protocol.request.BaseRespEx;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.crypto.AppUtils;
import com.brirevel.widget.pulltorefresh.PullToRefreshBase;
import com.brirevel.widget.pulltorefresh.PullToRefreshListener;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;

/**
 * Base for screens with a pull-down list. Subclasses supply the adapter, header, footer and views.
 * response must be non-null before postDelayedTip or onLoadMore run.
 */
public abstract class PullRefreshListActivity extends BaseActivity implements PullToRefreshListener {
    protected BrireVelPullToRefreshListView listView;
    protected int firstRequestId;
    protected int moreRequestId;
    protected BaseRespEx response;
    protected BaseAdapter adapter;

    @Override
    public void onServerResponse(BaseResponse response) {
        this.handleResponse(((BaseRespEx) response));
    }

    protected PullRefreshListActivity() {
        super();
        this.listView = null;
        // -1 means no request has been sent yet.
        this.firstRequestId = -1;
        this.moreRequestId = -1;
        this.response = null;
        this.adapter = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pull_refresh_layout);
        // createAdapter supplies the adapter, which is set on the list at the end of onCreate.
        this.adapter = this.createAdapter();
        this.initViews();
        // Header and footer factories run twice. Only the results of the second calls are added to
        // the list.
        this.createHeaderView();
        this.createFooterView();
        this.listView = ((BrireVelPullToRefreshListView)this.findViewById(R.id.list));
        this.listView.setVisibility(View.VISIBLE);
        View extraView = this.createHeaderView();
        if(extraView != null) {
            ((ListView) this.listView.getRefreshableView()).addHeaderView(extraView);
        }

        extraView = this.createFooterView();
        if(extraView != null) {
            ((ListView) this.listView.getRefreshableView()).addFooterView(extraView);
        }

        // Refresh is pull-down only. Paging goes through the footer when hasLoadMore returns true.
        this.listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        if(this.hasLoadMore()) {
            this.listView.enableFooter();
            this.listView.setLoadMoreListener(this);
        }

        this.listView.setPullLabel(AppUtils.getStringRes(R.string.pull_to_refresh_pull_down_label), PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        this.listView.refreshLabels();
        this.listView.setOnRefreshListener(this);
        ((ListView) this.listView.getRefreshableView()).setAdapter(this.adapter);
    }

    /**
     * Subclasses return true to enable the footer and onLoadMore.
     */
    protected boolean hasLoadMore() {
        return false;
    }

    @Override
    public void postDelayedTip(String tip, long delayMillis) {
        // With cached data, it is shown first and the tip delay drops to 100 ms.
        BaseRespEx cacheData = this.response.getCacheData();
        if(cacheData != null) {
            this.processResponse(cacheData);
            delayMillis = 100;
        }

        super.postDelayedTip(tip, delayMillis);
    }

    @Override
    public final void showErrorMessage(String message, int code) {
        this.listView.onRefreshComplete(false, true);
        // With no rows shown, the error goes into the empty view. Otherwise a toast keeps the list
        // visible.
        if(((ListView) this.listView.getRefreshableView()).getChildCount() == 0) {
            this.listView.getEmptyView().setProgressVisible(false);
            this.listView.getEmptyView().setMessage(message);
        }
        else {
            this.showToast(message);
        }
    }

    public void handleResponse(BaseRespEx response) {
        this.processResponse(response);
    }

    @Override
    public void onTitleClick() {
    }

    @Override
    public boolean handleMessage(Message message) {
        switch(message.what) {
            case 1121: {
                if(this.listView != null) {
                    // obj says whether more pages remain and is passed to finishLoad.
                    boolean hasMore = ((Boolean) message.obj);
                    this.listView.finishLoad(hasMore);
                }

                break;
            }
        }

        return super.handleMessage(message);
    }

    @Override
    public final void onRefresh() {
        // Refresh passes an empty string as its argument. The id goes to firstRequestId, kept
        // apart from moreRequestId.
        this.firstRequestId = this.handleEvent(new Object[] {""});
    }

    @Override
    public final void onLoadMore() {
        if(this.response.mHasMore) {
            // The next page passes response.mAttachInfo. With no more data, message 1121 with
            // false is posted after 20 ms, and handleMessage turns it into finishLoad(false).
            this.moreRequestId = this.handleEvent(new Object[] { this.response.mAttachInfo });
        }
        else {
            Message message = this.uiHandler.obtainMessage(1121);
            message.obj = false;
            this.uiHandler.sendMessageDelayed(message, 20);
        }
    }

    protected abstract BaseAdapter createAdapter();

    protected abstract View createHeaderView();

    protected abstract View createFooterView();

    protected abstract void initViews();
}
