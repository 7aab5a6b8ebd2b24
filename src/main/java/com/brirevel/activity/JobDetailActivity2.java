/*
 * Shows one job, picked by the "job_id" extra, first from the local cache and then from a detail
 * request. It lets the user apply, collect or uncollect, chat, recommend to friends, open the
 * company page and share. onCreate ends in postDelayedTip, which binds any cached copy or hides
 * the page behind a progress tip. handleEvent sends GetJobDetailReq; onResponse stamps the cache
 * identity and saves, and onSuccess or onServerResponse bind the result. Apply and collect report
 * to a separate callback, and the tapped view is made unclickable to mark which request is
 * pending, a mark handleMessage reads on message 6866.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.ApplyJobReq;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetJobDetailReq;
import com.brirevel.crypto.ShareHelper;
import com.brirevel.crypto.ShareInfo;
import com.brirevel.entity.JobSummaryDetail;
import com.brirevel.entity.TopicListEntity.TopicType;
import com.brirevel.hxchat.ui.InitHxChatActivity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ApiClient;
import com.umeng.socialize.controller.UMSocialService;

public class JobDetailActivity2 extends BaseActivity implements OnClickListener {
	/**
	 * Read from the "job_id" extra in onCreate, defaulting to 0; it feeds the detail request, the
	 * cache identity and the chat screen.
	 */
	private long jobId = 0;
	/**
	 * Holds only the cache identity until the first bind replaces it with a loaded entity;
	 * onResponse copies that identity onto each server response, and onDestroy saves whatever it
	 * holds.
	 */
	private JobSummaryDetail jobDetail = null;

	@Override
	protected final String getPageTitle() {
		return "岗位详情";
	}

	// UI

	private View rootView = null;
	private TextView nameView = null;
	private TextView salaryView = null;
	private TextView stockView = null;
	private TextView headcountView = null;
	private TextView workYearView = null;
	private TextView educationView = null;
	private TextView locationView = null;
	private TextView awardView = null;
	private ImageView logoView = null;
	private TextView companyNameView = null;
	private TextView keywordsView = null;
	private TextView jobDescView = null;
	private View companyDescView = null;
	private View collectView = null;
	private View contactView = null;

	private DisplayImageOptions imageOptions = null;
	/**
	 * Set only when a bound detail has a non-empty share URL; while null, the share button does
	 * nothing.
	 */
	private UMSocialService shareService = null;
	/**
	 * Filled from the intent's share extras, then overwritten by the summary's share fields on
	 * each bind.
	 */
	private ShareInfo shareData = null;
	/**
	 * Maps a login request code (1225 apply, 1226 collect) to the view tapped while logged out, so
	 * onActivityResult can replay that action on it.
	 */
	private SparseArray pendingViews = new SparseArray(2);

	/**
	 * Apply and collect requests report here rather than to this activity, so their results never
	 * pass through onResponse or bindJobDetail.
	 */
	private ApiCallback responseCallback = new JobDetailCallback(this);

	@Override
	public final void onResponse(BaseResponse response) {
		JobSummaryDetail detail = (JobSummaryDetail) response;
		// A null response skips caching but still reaches the base. The copied identity makes the
		// saved copy use the same key that postDelayedTip reads.
		if (detail != null) {
			detail.identity = jobDetail.identity;
			detail.saveCacheData();
		}
		super.onResponse(detail);
	}

	@Override
	public final void onSuccess(BaseResponse response) {
		bindJobDetail((JobSummaryDetail) response);
	}

	@Override
	public final void onServerResponse(BaseResponse response) {
		bindJobDetail((JobSummaryDetail) response);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail2);
		setLeftIcon(R.drawable.menu_back);
		
		Intent intent = getIntent();
		this.jobId = intent.getLongExtra("job_id", 0);
		
		jobDetail = new JobSummaryDetail();
		// The identity is derived from the job id, so getCacheData in postDelayedTip finds the
		// copy saved for this job.
		jobDetail.identity = JobSummaryDetail.getIdentity(jobId);
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		rootView = findViewById(R.id.root);
		nameView = (TextView) findViewById(R.id.name);
		salaryView = (TextView) findViewById(R.id.saraly);
		stockView = (TextView) findViewById(R.id.stock);
		headcountView = (TextView) findViewById(R.id.headcount);
		workYearView = (TextView) findViewById(R.id.workYear);
		educationView = (TextView) findViewById(R.id.education);
		locationView = (TextView) findViewById(R.id.location);
		awardView = (TextView) findViewById(R.id.rec);
		logoView = (ImageView) findViewById(R.id.logo);
		companyNameView = (TextView) findViewById(R.id.company_name);
		keywordsView = (TextView) findViewById(R.id.keywords);
		jobDescView = (TextView) findViewById(R.id.job_desc);
		companyDescView = findViewById(R.id.company_desc);
		collectView = findViewById(R.id.collect);
		contactView = findViewById(R.id.contact_me);

		awardView.setOnClickListener(this);
		companyDescView.setOnClickListener(this);
		findViewById(R.id.chat).setOnClickListener(this);
		contactView.setOnClickListener(this);
		collectView.setOnClickListener(this);
		findViewById(R.id.rec_friends).setOnClickListener(this);
		
		// These intent values are only defaults; bindJobDetail replaces all four with the
		// summary's share fields.
		shareData = new ShareInfo();
		shareData.content = intent.getStringExtra("share_desc");
		shareData.targetUrl = intent.getStringExtra("share_url");
		shareData.title = intent.getStringExtra("share_title");
		shareData.imageUrl = intent.getStringExtra("share_image_url");
		
		postDelayedTip("", 5);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saving here keeps the interested and applied flags changed in handleMessage, so the next
		// cached bind shows them.
		if (jobDetail != null) {
			jobDetail.saveCacheData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login replays the action; otherwise the parked view stays in
		// pendingViews until the same code is put again, which overwrites it.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1225) {
				applyForJob((View) pendingViews.get(requestCode));
				pendingViews.remove(requestCode);
			} else if (requestCode == 1226) {
				collectJob((View) pendingViews.get(requestCode));
				pendingViews.remove(requestCode);
			}
		}
	}
	
	private void setContactButtonText(String text) {
		TextView textView = (TextView) findViewById(R.id.btn_text_contact);
		textView.setText(text);
	}
	
	/**
	 * Sends action 0 (apply). Making the sender unclickable is what lets handleMessage attribute a
	 * success to applying; a null sender still sends the request.
	 */
	private void applyForJob(View sender) {
		if (jobDetail != null) {
			if (sender != null) {
				sender.setClickable(false);
			}
			
			sendJobAction(jobDetail.summary.baseInfo.jobId, 0);
		}
	}
	
	/**
	 * Sends action 2 (cancel) when the collect view is already selected and 1 (collect) otherwise;
	 * both the sender and the loaded detail must be non-null.
	 */
	private void collectJob(View sender) {
		if (sender != null && jobDetail != null) {
			sender.setClickable(false);
			
			if (sender.isSelected()) {
				sendJobAction(jobDetail.summary.baseInfo.jobId, 2);	// cancel
			} else {
				sendJobAction(jobDetail.summary.baseInfo.jobId, 1);	// collect
			}
		}
	}
	
	@Override
	public final void postDelayedTip(String tipText, long delayMillis) {
		JobSummaryDetail historyData = (JobSummaryDetail) jobDetail.getCacheData();

		// With a cached copy the page shows at once and the delay passed on becomes 100 ms instead
		// of the caller's 5; without one the page stays hidden behind a loading tip until a bind
		// or an error.
		if (historyData != null) {
			bindJobDetail(historyData);
			delayMillis = 100;
		} else {
			rootView.setVisibility(View.GONE);
			showProgress("正在加载...");
		}
		super.postDelayedTip(tipText, delayMillis);
	}

	@Override
	public final int handleEvent(Object... params) {
		return ApiClient.getInstance().send(new GetJobDetailReq(this, jobId));
	}

	private void bindJobDetail(JobSummaryDetail detail) {
		// Responses without summary or base info are ignored, leaving the earlier view and
		// progress state as they were.
		if (detail != null && detail.summary != null && detail.summary.baseInfo != null) {
			jobDetail = detail;

			rootView.setVisibility(View.VISIBLE);
			hideProgress();
			
			if (jobDetail != null && jobDetail.summary != null && jobDetail.summary.baseInfo != null) {
				ImageView logo = logoView;
				String icon = jobDetail.summary.baseInfo.icon;
				if (logo != null) {
					// An empty icon URL uses the default drawable instead of going to the image
					// loader.
					if (!TextUtils.isEmpty(icon)) {
						BrireVelApp.getImageLoader().displayImage(icon, logo, imageOptions);
					} else {
						logo.setImageResource(R.drawable.icon_default);
					}
				}
				nameView.setText(jobDetail.summary.baseInfo.jobName);
				salaryView.setText(jobDetail.summary.baseInfo.salary);
				stockView.setText(jobDetail.summary.baseInfo.stock);
				headcountView.setText(jobDetail.summary.baseInfo.need);
				workYearView.setText(jobDetail.summary.baseInfo.workYear);
				educationView.setText(jobDetail.summary.baseInfo.education);
				locationView.setText(jobDetail.summary.baseInfo.positionName);
				awardView.setText(jobDetail.summary.baseInfo.award);
				companyNameView.setText(jobDetail.summary.baseInfo.companyName);
				keywordsView.setText(jobDetail.summary.baseInfo.companyDesc);
				jobDescView.setText(jobDetail.summary.desc);
				
				// The collect view's selection mirrors the interested flag; collectJob reads it to
				// choose between collect and cancel.
				collectView.setSelected(jobDetail.summary.interested);
				if (jobDetail.summary.applied) {
					setContactButtonText("已提交");
				}
			}
			
			/* share */
			shareData.targetUrl = jobDetail.summary.shareUrl;
			shareData.title =  jobDetail.summary.shareTitle;
			shareData.imageUrl = jobDetail.summary.shareImageUrl;
			shareData.content = jobDetail.summary.shareContent;
			// A cached bind followed by a server bind creates and configures the share service
			// twice; with an empty URL, -1 goes to setRightImageRes and any earlier service is
			// kept.
			if (ShareHelper.isNotEmpty(shareData.targetUrl)) {
				setRightImageRes(R.drawable.icon_share);
				shareService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share");
				ShareHelper.initSdks(this, shareService);
				ShareHelper.share(this, shareService, shareData);
			} else {
				setRightImageRes(-1);
			}
			// The recommend guide reads the award and button places, so it waits for layout.
			uiHandler.sendEmptyMessageDelayed(102, 10);
		}
	}

	/**
	 * Shows RecJobGuideActivity once ("recjob") over the award line and the recommend button.
	 * Places are below the title bar, whose height goes as "th".
	 */
	private void showGuideIfNeeded() {
		// Runs only while the activity is visible and the "recjob" flag is unset.
		if (isVisible() && !BrireVelApp.instance.getStoredBoolean("recjob")) {
			View bar = (View) findViewById(R.id.rec_friends).getParent();
			Intent intent = new Intent(this, RecJobGuideActivity.class);
			intent.putExtra("top", awardView.getTop());
			// Shifts the bar's bottom out of title-bar space: a bar bottom of 1800 px with a 150
			// px title bar gives 1650.
			intent.putExtra("bottom", bar.getBottom() - getTitleBarHeight());
			intent.putExtra("height", bar.getHeight());
			intent.putExtra("th", getTitleBarHeight());
			startActivity(intent);
		}
	}
	
	@Override
	public final void showErrorMessage(String errMsg, int errCode) {
		// Only the progress is removed; if no cached copy was bound, the page stays hidden.
		hideProgress();
		showToast(errMsg);
	}
	
	@Override
	public void onLeftButtonClick(View v) {
		finish();
	}
	
	@Override
	public final void onTitleClick() {
		// ignore
	}
	
	@Override
	public void onRightButtonClick(View v) {
		if (shareService != null) {
			shareService.openShare(this, false);
		}
	}

	@Override
	public final void onMessage(AppMessage msg) {
		// ignore
	}

	@Override
	public void onClick(View v) {
		if (jobDetail != null) {
			switch (v.getId()) {
			// Both recommend entries open friend selection with the job's name and id.
			case R.id.rec:
			case R.id.rec_friends:
				Intent recIntent = new Intent(this, SelectFriendsActivity.class);
				recIntent.putExtra("title", jobDetail.summary.baseInfo.jobName);
				recIntent.putExtra("jobid", jobDetail.summary.baseInfo.jobId);
				startActivity(recIntent);
				break;
			case R.id.collect:
				if (BrireVelApp.isLoggedIn()) {
					collectJob(v);
				} else {
					// The view is parked under the same code passed to login, so onActivityResult
					// can replay collectJob on it.
					pendingViews.put(1226, v);
					startActivityForResult(new Intent(this, LoginActivity.class), 1226);
				}
				break;
			case R.id.contact_me:
				if (BrireVelApp.isLoggedIn()) {
					// A job already applied for only shows a toast; no request is sent.
					if (jobDetail.summary.applied) {
						showToast("您已提交");
					} else {
						applyForJob(v);
					}					
				} else {
					pendingViews.put(1225, v);
					startActivityForResult(new Intent(this, LoginActivity.class), 1225);
				}
				break;
			case R.id.chat: {
				Intent intent = new Intent(this, InitHxChatActivity.class);
				// The chat screen gets the summary's chat id and the job id from the intent.
				intent.putExtra("chat_id", jobDetail.summary.hxId);
				intent.putExtra("job_id", jobId);
				startActivity(intent);
				break;
			}
			case R.id.company_desc: {
				Intent intent = new Intent(this, CompanySpecialActivity.class);
				// The company id is narrowed to int; the type is the company topic ordinal and the
				// channel is fixed at 1.
				intent.putExtra("id", (int) jobDetail.summary.baseInfo.companyId);
				intent.putExtra("type", TopicType.ENUM_TOPIC_TYPE_COMPANY.ordinal());
				intent.putExtra("channel_id", 1);
				intent.putExtra("title", jobDetail.summary.baseInfo.companyName);
				intent.putExtra("filter", false);
				// FLAG_ACTIVITY_CLEAR_TOP reuses a company page already in the task by clearing
				// the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = true;
		switch (msg.what) {
		case 6866:	// result of an apply or collect request
			showToast(msg.obj.toString());
			// A positive arg1 counts as success, and the collect view is checked first. For
			// example, tapping collect on an unselected view sends action 1; on success the view
			// becomes selected and interested becomes true.
			if (msg.arg1 > 0) {
				if (!collectView.isClickable()) {
					collectView.setSelected(!collectView.isSelected());
					if (jobDetail != null) {
						jobDetail.summary.interested = collectView.isSelected();
					}
				} else if (!contactView.isClickable()) {
					setContactButtonText("已提交");
					if (jobDetail != null) {
						jobDetail.summary.applied = true;
					}
				}
			}
			
			// Both views are re-enabled after every result, success or not, which clears the
			// pending mark.
			contactView.setClickable(true);
			collectView.setClickable(true);
			break;
		case 102: // show guide
			showGuideIfNeeded();
			break;
		default:
			ret = super.handleMessage(msg);
			break;
		}
		return ret;
	}
	
	/**
	 * Action codes as used here: 0 apply, 1 collect, 2 cancel collect.
	 */
	private int sendJobAction(long jobId, int action) {
		return ApiClient.getInstance().send(new ApplyJobReq(responseCallback, jobId, action));
	}
}
