/*
 * Shows a pull-to-refresh news list backed by the single NewsEntity in news, which also acts as
 * the handle for cached data. At start any cached page is drawn at once. Pulling down requests the
 * first page with an empty cursor, and pulling up requests the next page with news.mAttachInfo as
 * the cursor. Each response is merged, cached and then copied into news before the adapter is
 * notified.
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
import com.brirevel.component.protocol.request.TipsListRequest;
import com.brirevel.net.ApiClient;
import com.brirevel.entity.NewsEntity;
import com.brirevel.crypto.AppUtils;
import com.brirevel.widget.pulltorefresh.PullToRefreshBase;
import com.brirevel.widget.pulltorefresh.PullToRefreshListener;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;

/*
 * The News Activity
 */
public class BrireVelNewsActivity extends BaseActivity implements
		PullToRefreshListener {

	private BrireVelPullToRefreshListView listView = null;

	private NewsListAdapter adapter = null;

	NewsEntity news = new NewsEntity();

	/**
	 * Sequence numbers returned by handleEvent for the latest refresh and the latest load-more, or
	 * -1 until such a request is sent; onResponse uses the load-more one to recognise a next-page
	 * answer.
	 */
	private int refreshRequestId = -1;

	private int loadMoreRequestId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tuike_news);
		setLeftIcon(-1);

		adapter = new NewsListAdapter(this);

		listView = (BrireVelPullToRefreshListView) findViewById(R.id.news_list);
		// BOTH turns on pull-down refresh and pull-up load-more, and each gets its own label
		// below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		String pullDownLabel = AppUtils
				.getStringRes(R.string.pull_to_refresh_pull_down_label);
		listView.setPullLabel(pullDownLabel, PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		String pullUpLabel = AppUtils
				.getStringRes(R.string.pull_to_refresh_pull_up_label);
		listView.setPullLabel(pullUpLabel, PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

		listView.refreshLabels();
		listView.setOnRefreshListener(this);
		((ListView) listView.getRefreshableView()).setAdapter(adapter);

		// The delay starts at 5 ms, and postDelayedTip raises it to 100 ms once cached news has
		// been drawn.
		postDelayedTip("", 5);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected final String getPageTitle() {
		return "攻略";
	}

	@Override
	public final void onTitleClick() {
	}

	@Override
	public void onLeftButtonClick(View view) {
		finish();
	}

	@Override
	public void onRightButtonClick(View view) {
	}

	@Override
	public final void onMessage(AppMessage message) {
	}

	@Override
	public final void onResponse(BaseResponse response) {
		NewsEntity entity = (NewsEntity) response;
		if (entity != null) {
			// A load-more answer holds only the next page, so the rows already shown are put in
			// front of it, and the cached copy becomes the whole list rather than the last page.
			if (loadMoreRequestId == entity.mSeqNo) {
				entity.mList.addAll(0, news.mList);
			}

			entity.saveCacheData();
		}
		super.onResponse(entity);
	}

	@Override
	public final void onSuccess(BaseResponse response) {
		showNews((NewsEntity) response);
	}

	@Override
	public final void onServerResponse(BaseResponse response) {
		showNews((NewsEntity) response);
	}

	@Override
	public final void postDelayedTip(String message, long delayTime) {
		NewsEntity cacheData = (NewsEntity) news.getCacheData();
		if (cacheData != null) {
			showNews(cacheData);
			delayTime = 100L;
		}
		super.postDelayedTip(message, delayTime);
	}

	@Override
	public final int handleEvent(Object... params) {
		int reqId = 0;
		if (params != null && params.length > 0) {
			// With at least one parameter the empty view shows a spinner and loading text and the
			// request id is returned; with none, nothing is sent and 0 is returned.
			listView.getEmptyView().setProgressVisible(true);
			listView.getEmptyView().setMessageRes(R.string.loading_tips);

			reqId = ApiClient.getInstance().send(
					new TipsListRequest(this, params[0].toString()));
		}

		return reqId;
	}

	private void showNews(NewsEntity entity) {
		if (entity != null) {
			listView.onRefreshComplete(true, entity.mHasMore);

			news.mAttachInfo = entity.mAttachInfo;
			news.mHasMore = entity.mHasMore;
			// The list is replaced rather than appended to, because onResponse has already joined
			// any load-more pages.
			news.mList.clear();
			news.mList.addAll(entity.mList);

			adapter.notifyDataSetChanged();

			// Only an empty result swaps the spinner for the empty-state text.
			if (news.mList.size() <= 0) {
				listView.getEmptyView().setProgressVisible(false);
				listView.getEmptyView().setMessageRes(R.string.empty_tips);
			}
		}
	}

	@Override
	public final void showErrorMessage(String message, int status) {
		listView.onRefreshComplete(false, true);

		// With no rows on screen the error goes into the empty view, otherwise a toast keeps the
		// existing rows visible.
		if (news.mList.size() == 0) {
			listView.getEmptyView().setProgressVisible(false);
			listView.getEmptyView().setMessage(message);
		} else {
			showToast(message);
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		// onLoadMore posts this 200 ms after a pull-up when mHasMore is false, so the no-more-data
		// text goes through showErrorMessage, which also ends the pull-up state.
		case 1000:
			if (listView != null) {
				showErrorMessage(getString(R.string.pull_to_refresh_load_more_no_data), -1);
			}
			break;
		}

		return super.handleMessage(message);
	}

	@Override
	public final void onRefresh() {
		refreshRequestId = handleEvent("");
	}

	@Override
	public final void onLoadMore() {
		if (news.mHasMore) {
			loadMoreRequestId = handleEvent(news.mAttachInfo);
		} else {
			uiHandler.sendEmptyMessageDelayed(1000, 200);
		}
	}
}
