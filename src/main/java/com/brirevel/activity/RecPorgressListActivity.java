package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetMyRecJobListReq;
import com.brirevel.net.ApiClient;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.entity.MyRecJobListEntity;
import com.brirevel.crypto.AppUtils;
import com.brirevel.widget.pulltorefresh.PullToRefreshBase;
import com.brirevel.widget.pulltorefresh.PullToRefreshListener;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;

/**
 * 推荐进展列表页
 */
public class RecPorgressListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshListener {
	/**
	 * Returned by getPageTitle as the title bar text.
	 */
	private String title = "我推荐的人";
	/** 整个列表 */
	private BrireVelPullToRefreshListView refreshListView = null;
	// 列表数据
	MyRecJobListEntity recListEntity = new MyRecJobListEntity();

	// 列表
	private RecProgressAdapter adapter = null;
	/**
	 * Holds the id returned by ApiClient.send for the latest refresh.
	 */
	private int requestId = -1;
	/**
	 * Compared with the response sequence number in onResponse. On a match, the rows already shown
	 * are kept ahead of the new ones.
	 */
	int lastSeqNo = -1;
	/**
	 * 用户ID
	 */
	private long userId = 0;
	/**
	 * 列表类型, sent as "type": 1 for the people the user recommended, 0 for a job progress list
	 * (the user's own or one recommended person's)
	 */
	protected int listType = 1;
	/**
	 * 人才ID, sent as "talentId": 0 for the user's own list, else the one person whose progress is
	 * shown
	 */
	protected int talentId = 0;

	/**
	 * The unread red point's id (rpId), sent with the request
	 */
	protected String rpId = "";

	/**
	 * True when the rows are jobs: each shows the company and its status line instead of the
	 * person's name
	 */
	protected boolean showJobs = false;

	/**
	 * 未登录时的提示布局
	 */
	private View loginTipsLayout = null;

	/**
	 * Together with eventWhat, this becomes the action and type of the AppMessage posted after
	 * every non-null response.
	 */
	protected String eventName = "me_activity_event";

	protected int eventWhat = 9980;

	/**
	 * 销毁方法
	 * */
	@Override
	protected void onDestroy() {
		// The list is cached on close so the next open can show rows at once through
		// postDelayedTip.
		super.onDestroy();
		if (recListEntity != null) {
			recListEntity.saveCacheData();
		}
	}

	/**
	 * 登陆弹框按钮点击事件
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.opt_btn:// 回到登陆页面
			Intent it = new Intent(RecPorgressListActivity.this,
					LoginActivity.class);
			// Request code 80 must match the check in onActivityResult, or a login here will not
			// rebuild the list.
			startActivityForResult(it, 80);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_progress_list);
		setLeftIcon(R.drawable.menu_back);
		// Falls back to 0 when the caller passes no "uid".
		userId = getIntent().getLongExtra("uid", userId);
		// The identity ties cached data to this list type, user and talent id. It must be set
		// before postDelayedTip reads the cache, and onResponse copies it onto each response
		// before saving.
		recListEntity.identity = MyRecJobListEntity.getIdentity(listType,
				userId, talentId);
		if (BrireVelApp.isLoggedIn()) {
			initListView();
			postDelayedTip("", 5L);
		} else {
			ViewStub stub = (ViewStub) findViewById(R.id.error_layout);
			stub.inflate();
			((TextView) findViewById(R.id.warning_title)).setText("尚未登录");
			((TextView) findViewById(R.id.warning_content))
					.setText("您当前尚未登录，请登录后再试！");
			((TextView) findViewById(R.id.opt_btn)).setText("登录");
			findViewById(R.id.opt_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.opt_btn).setOnClickListener(this);
			loginTipsLayout = findViewById(R.id.layout_tips);
		}
	}

	@Override
	public void onLeftButtonClick(View view) {
		finish();
	}

	@Override
	public void onRightButtonClick(View view) {
	}

	@Override
	protected String getPageTitle() {
		return title;
	}

	/**
	 * 登录成功后隐藏提示并初始化列表页面; with the list built, reloads it
	 */
	protected final void reloadList() {
		if (BrireVelApp.isLoggedIn()) {
			// loginTipsLayout is only set when onCreate took the not-logged-in path. Otherwise the
			// list was already built there.
			if (loginTipsLayout != null) {
				loginTipsLayout.setVisibility(View.GONE);
				initListView();
				postDelayedTip("", 5);
			} else {
				onRefresh();
			}
		}
	}

	private void initListView() {
		// This guard lets initListView be called from both onCreate and reloadList without
		// building the list twice.
		if (refreshListView == null || adapter == null) {
			refreshListView = (BrireVelPullToRefreshListView) findViewById(R.id.my_rec_list);
			refreshListView.setVisibility(View.VISIBLE);
			refreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

			refreshListView
					.setPullLabel(AppUtils
							.getStringRes(R.string.pull_to_refresh_pull_down_label),
							PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			refreshListView
					.setPullLabel(AppUtils
							.getStringRes(R.string.pull_to_refresh_pull_up_label),
							PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
			refreshListView.refreshLabels();
			refreshListView.setOnRefreshListener(this);
			refreshListView.enableFooter();
			refreshListView
					.setLoadMoreListener(new RecProgressLoadMoreListener(this));

			adapter = new RecProgressAdapter(this);

			ListView listView = (ListView) refreshListView.getRefreshableView();
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 设置下拉的状态
	 * 
	 * @param success
	 * @param hasMore
	 */
	private void setRefreshState(boolean success, boolean hasMore) {
		refreshListView.onRefreshComplete(success, hasMore);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 80) {// 从登陆页面回到当前页面
			if (resultCode == RESULT_OK) {
				reloadList();
			}
		}
	}

	@Override
	public final void onTitleClick() {
	}

	@Override
	public final void postDelayedTip(String msg, long delay) {
		// 从缓存取数据
		MyRecJobListEntity t = (MyRecJobListEntity) recListEntity
				.getCacheData();
		// Cached rows are shown straight away, and the request is then delayed 100 ms instead of
		// the caller's delay.
		if (t != null && t.mList.size() > 0) {// 如果有缓存数据就显示
			showRecList(t);
			delay = 100;
		}
		super.postDelayedTip(msg, delay);
	}

	@Override
	public final int handleEvent(Object... params) {
		// params[0] must not be null, since toString is called on it; onRefresh passes "".
		refreshListView.getEmptyView().setProgressVisible(true);
		refreshListView.getEmptyView().setMessageRes(R.string.loading_tips);
		return ApiClient.getInstance().send(
				new GetMyRecJobListReq(this, params[0].toString(), userId,
						listType, talentId, rpId));
	}

	/**
	 * 展示列表
	 * 
	 * @param t
	 */
	private void showRecList(MyRecJobListEntity t) {
		if (t != null) {
			setRefreshState(true, t.mHasMore);
			recListEntity.mHasMore = t.mHasMore;
			recListEntity.mAttachInfo = t.mAttachInfo;
			recListEntity.recListRpCount = t.recListRpCount;
			recListEntity.rpId = t.rpId;
			// The list is replaced, not appended, and the adapter is told after the copy.
			recListEntity.mList.clear();
			recListEntity.mList.addAll(t.mList);
			adapter.notifyDataSetChanged();

			if (recListEntity.mList.size() <= 0) {
				refreshListView.getEmptyView().setProgressVisible(false);// 没有内容
				refreshListView.getEmptyView().setMessageRes(R.string.empty_tips);
			}
		}
	}

	@Override
	public final void onResponse(BaseResponse response) {

		MyRecJobListEntity t = (MyRecJobListEntity) response;

		if (t != null) {
			// The rows already shown go first, so the new page follows the old one.
			if (lastSeqNo == t.mSeqNo) {
				t.mList.addAll(0, recListEntity.mList);
			}
			t.identity = recListEntity.identity;
			t.saveCacheData();
			AppInitEntity cachedData = (AppInitEntity) new AppInitEntity()
					.getCacheData();
			if (cachedData != null) {
				// Only list type 0 with talent id 0 stores rpId. Every other combination stores the
				// count instead.
				if (listType == 0 && talentId == 0) {
					cachedData.interviewRpId = t.rpId;
				} else {
					cachedData.interviewRpCount = t.recListRpCount;
				}
				cachedData.saveCacheData();
			}
		}

		super.onResponse(t);
		if (t != null) {
			// The payload is true when a red point id exists or the count is above 0.
			boolean unread = !TextUtils.isEmpty(t.rpId)
					|| (t.recListRpCount > 0);
			AppMessage msg = new AppMessage();
			msg.action = eventName;
			msg.type = eventWhat;
			msg.payload = unread;
			BrireVelApp.instance.postMessage(msg);
		}
	}

	@Override
	public void onMessage(AppMessage msg) {
	}

	@Override
	public final void onSuccess(BaseResponse response) {
		MyRecJobListEntity t = (MyRecJobListEntity) response;
		showRecList(t);
	}

	@Override
	public final void onServerResponse(BaseResponse response) {
		MyRecJobListEntity t = (MyRecJobListEntity) response;
		showRecList(t);
	}

	@Override
	public final void showErrorMessage(String msg, int errorStatus) {
		setRefreshState(false, true);
		// With nothing on screen, the error goes into the tips view. With rows showing, a toast
		// leaves them in place.
		if (recListEntity.mList.size() == 0) {
			refreshListView.getEmptyView().setProgressVisible(false);
			refreshListView.getEmptyView().setMessage(msg);
		} else {// 有缓存数据时用toast提示
			showToast(msg);
		}
	}

	/**
	 * 处理上下拉刷新
	 * */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 1000:
			if (refreshListView != null) {
				// Message 1000 must carry a Boolean in obj. Null fails on unboxing and any other
				// type fails the cast.
				boolean hasMore = (Boolean) msg.obj;
				refreshListView.finishLoad(hasMore);
			}
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	public final void onLoadMore() {
	}

	@Override
	public final void onRefresh() {
		requestId = handleEvent("");
	}
}
