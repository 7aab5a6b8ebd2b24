/*
 * Shows one channel's job list in a pull-to-refresh list, with the rows drawn by JobSpecialAdapter
 * from the jobList entity. Loading runs through the handler: loadData posts any cached page as
 * 6802, then posts 6800, which triggers the first-page request. requestPage sends a GetJobListReq,
 * and its outcomes return as handler messages that handleMessage applies or reports. Refresh and
 * load-more store the sequence number of the request they start, so applyResult can close the
 * matching header or footer. onDestroy clears all queued messages and nulls the handler.
 */
package com.brirevel.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.brirevel.R;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.GetJobListReq;
import com.brirevel.entity.JobListEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ApiClient;
import com.brirevel.util.BackgroundWorker;
import com.brirevel.crypto.AppUtils;
import com.brirevel.widget.pulltorefresh.PullToRefreshBase;
import com.brirevel.widget.pulltorefresh.PullToRefreshListener;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;

public final class JobListFragment 
    extends Fragment
    implements Handler.Callback, View.OnClickListener, 
        ImageLoadingListener, 
        PullToRefreshListener {
    
    private int channelId = -1; 
    private int position = -1;
    protected int pageType = 0;
    protected int entityId = 0;
    protected long loadTime = 0L;
    private DisplayImageOptions imageOptions = null;
    private BrireVelPullToRefreshListView listView = null;
    JobListEntity jobList = new JobListEntity();
    /**
     * Set on the first loadData call. Together with loading and the list size, it decides whether
     * loadData and scheduleLoad do anything.
     */
    private boolean loaded = false;
    protected boolean alive = true;
    /**
     * Sequence numbers returned by ApiClient.send. applyResult compares a result's mSeqNo with the
     * two pending values to tell a refresh result from a load-more result; the first-page request
     * matches neither.
     */
    private int pendingRefreshSeq = -1;
    int pendingLoadMoreSeq = -1;
    private int requestSeq = -1;
    private boolean loading = false;
    /**
     * Built with this fragment as its callback and bound to the looper of the thread that
     * constructs the fragment, so handleMessage runs there.
     */
    Handler handler = new Handler(this);
    private JobSpecialAdapter adapter = new JobSpecialAdapter(this);
    private ApiCallback requestCallback = new JobListResponseHandler(this);
    public JobListFragment() {
        imageOptions = AppUtils.buildImageOptions(R.drawable.icon_default,
            R.drawable.icon_default);
    }
    /**
     * Reads position, channel, type and id from the arguments and sets up the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        position = args.getInt("position", -1);
        channelId = args.getInt("channel_id", -1);
        pageType = args.getInt("type", pageType);
        entityId = args.getInt("id", entityId);
        // Provisional identity; loadData replaces it with the full identity from
        // JobListEntity.getIdentity before the cache is read.
        jobList.identity = "" + channelId;
        
        View view = inflater.inflate(R.layout.activity_pull_refresh_layout, container, false);
        listView = (BrireVelPullToRefreshListView) view.findViewById(R.id.list);
        listView.setVisibility(View.VISIBLE);
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listView.setPullLabel(AppUtils.getStringRes(R.string.pull_to_refresh_pull_down_label),
                PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listView.setPullLabel(AppUtils.getStringRes(R.string.pull_to_refresh_pull_up_label),
                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        
        listView.refreshLabels();
        listView.setOnRefreshListener(this);
        ((ListView) listView.getRefreshableView()).setAdapter(adapter);
        listView.enableFooter();
        listView.setLoadMoreListener(new LoadMoreListener(this));
        // Only the page at position 0 loads right away; other pages wait for scheduleLoad or a
        // direct loadData call.
        if (position == 0) loadData();
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * 加载缓存中的数据，并发起远程请求
     * 
     */
    final void loadData() {
        // && binds tighter than ||, so this runs on the first call, or later only when the list is
        // still empty and no request is in flight. Example: loaded is true, the list is empty and
        // loading is false, so it loads again.
        if (!loaded || jobList.mList.size() <= 0 && !loading) {
            loaded = true;
            jobList.identity = JobListEntity.getIdentity(entityId, channelId, 
                    pageType, 0L);
            JobListEntity data = (JobListEntity) jobList.getCacheData();
            // When cached data exists, the first-page request waits 100 ms so the cached page is
            // applied first; otherwise it waits 5 ms.
            long delayed = 5L;
            if (data != null) {
                Message msg = handler.obtainMessage(6802);
                msg.obj = data;
                handler.sendMessage(msg);
                delayed = 100L;
            }
            handler.sendEmptyMessageDelayed(6800, delayed);
        }        
    }
    /**
     * Passes "" as attachInfo for the first page and jobList.mAttachInfo for the next page.
     * Returns the request's sequence number so the caller can match the result later.
     */
    int requestPage(String attachInfo) {
        loading = true;
        listView.getEmptyView().setProgressVisible(true);
        listView.getEmptyView().setMessageRes(R.string.loading_tips);
        requestSeq = ApiClient.getInstance().send(new GetJobListReq(requestCallback, 
                pageType, channelId, entityId, attachInfo));
        return requestSeq;
    }
    private void applyResult(JobListEntity data) {
        // A refresh result closes the pull-down header and a load-more result closes the footer,
        // each passing along whether more pages exist.
        if (pendingRefreshSeq == data.mSeqNo) {
            listView.onRefreshComplete(true, data.mHasMore);
        } else if (pendingLoadMoreSeq == data.mSeqNo) {
            listView.finishLoad(data.mHasMore);
        }
        // A differing result replaces the list contents in the existing jobList object rather than
        // appending to them.
        if (!jobList.equals(data)) {
            jobList.mHasMore = data.mHasMore;
            jobList.mAttachInfo = data.mAttachInfo;
            jobList.summary = data.summary;
            jobList.mList.clear();
            jobList.mList.addAll(data.mList);
        }
        adapter.notifyDataSetChanged();
        // Only an empty list swaps the loading text for the empty text; a filled list leaves the
        // empty view as it is.
        if (jobList.mList.size() <= 0) {
            listView.getEmptyView().setProgressVisible(false);
            listView.getEmptyView().setMessageRes(R.string.empty_tips);
        }        
    }
    /**
     * 延迟一段时间加载数据
     */
    final static int SINGLE_DELAYED = 500;
    /**
     * Defers loadData by 500 ms through BackgroundWorker, under the same condition as loadData, so
     * calls made after data has arrived do nothing.
     */
    public final void scheduleLoad() {
        if (!loaded || jobList.mList.size() <= 0 && !loading) {
            BackgroundWorker.getInstance().postDelayed(
                new LoadDataTask(this), SINGLE_DELAYED);
        }        
    }
    public final boolean hasChannel(int id) {
        return channelId == id;
    }
    public final int getPosition() {
        return position;
    }
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View imageviews, FailReason failReason) {
        
    }
    @Override
    public void onLoadingComplete(String imageUri, View imageviews, Bitmap bitmap) {
        
        
    }
    @Override
    public void onLoadingCancelled(String imageUri, View imageviews) {
    }
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh always asks for the first page again.
        pendingRefreshSeq = requestPage("");
    }

    @Override
    public void onLoadMore() {
        
    }

    // 6802: cached data loaded, 6800: request first page, 8881: request succeeded,
    // 8882/8883/8884: request failed, timed out or was cancelled
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 6802:
            applyResult((JobListEntity) msg.obj);
            break;        
        case 6800:
            requestPage("");
            break;            
        case 8881:
            loading = false;
            applyResult((JobListEntity) msg.obj);
            if (position == 0) handler.sendEmptyMessageDelayed(6805, 100L);
            break;
        case 8882:
        case 8883:
        case 8884:
        {
            loading = false;
            // A failure closes any open refresh header, marking it as not successful while still
            // allowing more pages.
            listView.onRefreshComplete(false, true);
            String errMsg = "";
            // A positive arg1 is read as a string resource id; otherwise the error text is taken
            // from msg.obj.
            if (msg.arg1 > 0) {
                errMsg = AppUtils.getStringRes(msg.arg1);
            } else {
                errMsg = msg.obj.toString();
            }
            // With no rows on screen, the error replaces the empty view's message; otherwise a
            // toast shows it and leaves the list in place.
            if ( ((ListView)listView.getRefreshableView()).getChildCount() == 0) {
                listView.getEmptyView().setProgressVisible(false);
                listView.getEmptyView().setMessage(errMsg);
            } else {
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
            }
        }
            break;        
        case 6803: 
        {
            listView.getEmptyView().setProgressVisible(true);
            listView.getEmptyView().setMessageRes(R.string.loading_tips);
        }
            break;
        case 6801:
            listView.finishLoad(false);
            break;
        case 6806: 
        {
            // 6806 carries a Boolean hasMore from LoadMoreListener; unboxing would throw if obj
            // were null.
            boolean hasMore = (Boolean)msg.obj;
            listView.finishLoad(hasMore);
        }
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }    
    @Override
    public void onDestroy() {
        super.onDestroy();
        alive = false;
        // Removes every queued message, including a delayed 6800, before the handler reference is
        // dropped.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
    /**
     * A null view is ignored; otherwise the image loader shows src with the default icon options
     * built in the constructor.
     */
    protected final void showImage(ImageView v, String src) {
        if (v == null) return;
        BrireVelApp.getImageLoader().displayImage(src, v, imageOptions);
    }
}
