/*
 * Shows the interview progress of one recommendation as a vertical list of steps inside a
 * pull-to-refresh scroll view. onCreate reads the recommendation id, red point id, type and event
 * settings from the intent and keys the cache identity by recId. postDelayedTip then shows any
 * cached entity at once and passes the delay on to the base class. onResponse saves each response
 * under that identity, and onSuccess and onServerResponse draw it through showProgress. When the
 * screen was opened with a red point of type 1, the first response lowers the cached unread count
 * in AppInitEntity and posts the new count as an app message.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.InterviewProcessRequest;
import com.brirevel.net.ApiClient;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.entity.InterviewProcessEntity;
import com.brirevel.entity.JobBase;
import com.brirevel.crypto.AppUtils;
import com.brirevel.widget.pulltorefresh.PullToRefreshListener;
import com.brirevel.widget.pulltorefresh.PullToRefreshScrollView;

public class RecProgressDetailActivity extends BaseActivity implements
		PullToRefreshListener {
	/**
	 * Read from the "recId" extra, or -1 when it is missing; it keys both the cache identity and
	 * every request.
	 */
	private long recId;
	private String titleFormat = "%1$s的详细进展";
	private TextView nameText = null, // 被推荐人姓名
			jobNameText = null, // 当前推荐职位
			lockText = null; // 锁定中心
	// 内容展开的部分
	private LinearLayout progressPanel = null;

	private InterviewProcessEntity processEntity = new InterviewProcessEntity(); // 接口返回的实体
	private String candidateName = ""; // 候选人姓名
	private JobBase jobBase = null; // 每个职位的基本信息
	private boolean isRepeat = false; // 是否被推荐
	private String lockInfo = ""; // 锁定中心信息
	private String rpId = "";
	/**
	 * Read from the "type" extra, or 0 when it is missing; only type 1 lets onResponse change the
	 * unread count.
	 */
	private int processType = 0;
	private PullToRefreshScrollView scrollView = null;
	/**
	 * Replaced by the cached copy in onResponse; this fresh instance is only used to call
	 * getCacheData.
	 */
	private AppInitEntity appInit = new AppInitEntity();
	private String eventName = "";
	private int eventWhat = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		if (it != null) {
			candidateName = it.getStringExtra("name");
			// Formatted once with the candidate name, so the title is fixed for the life of the
			// screen; a missing "name" extra gives a null name, which String.format renders as
			// "null".
			titleFormat = String.format(titleFormat, candidateName);
			jobBase = (JobBase) it.getSerializableExtra("base");
			recId = it.getLongExtra("recId", -1);
			rpId = it.getStringExtra("rpId");
			processType = it.getIntExtra("type", 0);
			isRepeat = it.getBooleanExtra("repeat", isRepeat);
			lockInfo = it.getStringExtra("lock");
			eventName = it.getStringExtra("event_name");
			eventWhat = it.getIntExtra("event_what", 0);
			// The identity must be set before postDelayedTip at the end of onCreate reads the
			// cache.
			processEntity.identity = InterviewProcessEntity
					.getIdentity(recId);
		}
		setContentView(R.layout.activity_rec_progress_detail);
		setLeftIcon(R.drawable.menu_back);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.content);
		scrollView.setAnimationCacheEnabled(false);
		scrollView.setOnRefreshListener(this);
		scrollView.setHeaderHeight(AppUtils.dpToPx(45.0F));
		progressPanel = (LinearLayout) findViewById(R.id.progress_panel);
		nameText = (TextView) findViewById(R.id.name);
		jobNameText = (TextView) findViewById(R.id.job_name);
		lockText = (TextView) findViewById(R.id.lock);
		// Name and job name are only filled in when a JobBase was passed as "base"; otherwise both
		// views keep their layout text.
		if (jobBase != null) {
			nameText.setText(candidateName);
			jobNameText.setText(jobBase.jobName);
		}
		postDelayedTip("", 5);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLeftButtonClick(View view) {
		finish();
	}

	@Override
	public final void onTitleClick() {

	}

	@Override
	public void onRightButtonClick(View view) {

	}

	@Override
	protected final String getPageTitle() {
		return titleFormat;
	}

	@Override
	public final void postDelayedTip(String msg, long delay) {
		// 从缓存取数据
		InterviewProcessEntity t = (InterviewProcessEntity) processEntity
				.getCacheData();
		if (t != null) {// 如果有缓存数据就显示
			showProgress(t);
			// With cached steps already on screen, the caller's delay is replaced by 100.
			delay = 100;
		}
		super.postDelayedTip(msg, delay);
	}

	@Override
	public final int handleEvent(Object... params) {
		// The params are ignored; the request is built entirely from fields taken from the intent.
		return ApiClient.getInstance().send(
				new InterviewProcessRequest(this, recId, rpId,
						processType));

	}

	@Override
	public final void onResponse(BaseResponse response) {
		InterviewProcessEntity t = (InterviewProcessEntity) response;

		if (t != null) {
			// Giving the response this screen's identity makes saveCacheData store it where
			// postDelayedTip looks on the next visit.
			t.identity = processEntity.identity;
			t.saveCacheData();
		}
		super.onResponse(t);
		// The count update and event only happen for a non-empty rpId with type 1.
		if(TextUtils.isEmpty(rpId) || processType != 1){
			return;
		}
		// The red point counts once: later refreshes send no rpId and leave the count alone.
		rpId = "";

		AppMessage msg = new AppMessage();
		msg.action = eventName;
		msg.type = eventWhat;
		// The first qualifying response lowers the cached count by one and saves it. Without a
		// cache, a fresh entity's default count is posted and nothing is saved.
		appInit = (AppInitEntity) appInit.getCacheData();
		if (appInit == null) {
			appInit = new AppInitEntity();
		}else{
			appInit.interviewRpCount--;
			appInit.saveCacheData();
		}
		msg.payload = appInit.interviewRpCount;
		BrireVelApp.instance.postMessage(msg);
	}

	@Override
	public final void onMessage(AppMessage msg) {
	}

	@Override
	public final void onSuccess(BaseResponse response) {
		InterviewProcessEntity t = (InterviewProcessEntity) response;
		showProgress(t);
	}

	@Override
	public final void onServerResponse(BaseResponse response) {
		InterviewProcessEntity t = (InterviewProcessEntity) response;
		showProgress(t);
	}

	@Override
	public final void showErrorMessage(String msg, int errorStatus) {
		// The refresh ends as failed, while any steps already drawn stay visible and the error
		// appears only as a toast.
		scrollView.onRefreshComplete(false);
		showToast(msg);
	}

	/**
	 * 显示当前推荐处的数据
	 * 
	 * @param t
	 */
	@SuppressWarnings("deprecation")
	private void showProgress(InterviewProcessEntity t) {
		if (t != null) {
			scrollView.onRefreshComplete(true);
			this.processEntity = t;
			if (progressPanel != null) {
				// The panel is rebuilt from scratch on each call, so the cached draw and later
				// refreshes never stack rows.
				progressPanel.removeAllViews();
				int size = processEntity.mList.size();
				for (int i = 0; i < size; i++) {
					View pItem = LayoutInflater.from(this).inflate(
							R.layout.view_rec_progress_item, progressPanel,
							false);
					TextView title = (TextView) pItem.findViewById(R.id.title);
					TextView dec = (TextView) pItem.findViewById(R.id.dec);
					title.setText(((InterviewProcessEntity.JobProgress) processEntity.mList.get(i)).name);
					dec.setText(((InterviewProcessEntity.JobProgress) processEntity.mList.get(i)).extInfo);
					// The first step is highlighted and the last has its divider and line hidden;
					// for 3 steps, row 0 is highlighted and row 2 is trimmed, and a single step
					// gets both treatments.
					if (i == 0) {
						dec.setTextColor(getResources().getColor(
								R.color.highlight_text));
						title.setTextColor(getResources().getColor(
								R.color.highlight_text));
						View anchorView = pItem
								.findViewById(R.id.pro_anchor_layout);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) anchorView
								.getLayoutParams();
						// The layout params are changed in place before addView, so the 12dp
						// anchor size takes effect when the row is laid out.
						params.width = AppUtils.dpToPx(12.0F);
						params.height = AppUtils.dpToPx(12.0F);
						anchorView.setBackgroundResource(R.drawable.shape_red_oavl);
					}

					if (i == size - 1) {// 最后一个的展示不一样
						View v = pItem.findViewById(R.id.divider);
						LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) v
								.getLayoutParams();
						p.bottomMargin = 0;
						v.setVisibility(View.INVISIBLE);
						pItem.findViewById(R.id.pro_line).setVisibility(
								View.GONE);
					}
					progressPanel.addView(pItem);
				}
			}
		}
	}

	@Override
	public final void onRefresh() {
		// The id returned by handleEvent is not kept.
		handleEvent("");
	}

	@Override
	public final void onLoadMore() {
	}

}
