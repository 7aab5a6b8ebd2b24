/*
 * Requests a topic's job list in handleEvent, and onResponse saves each reply to the cache, first
 * prepending the held items when it answers a load-more request so the saved copy holds every
 * page. onSuccess resizes and fills the header, then copies the reply into the single
 * JobListEntity held in response, which initViews creates. handleResponse and onServerResponse
 * instead pass the entity through bindEntity to the base class. Sharing is set up once in onCreate
 * from intent extras.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseRespEx;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetJobListReq;
import com.brirevel.crypto.AppUtils;
import com.brirevel.crypto.ShareHelper;
import com.brirevel.crypto.ShareInfo;
import com.brirevel.entity.JobListEntity;
import com.brirevel.entity.TopicListEntity.TopicType;
import com.brirevel.net.ApiClient;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Job list of a topic, with a header image and description, plus sharing when the intent carries
 * a share URL. The cache is keyed by topic, channel and list type.
 */
public class JobListActivity extends PullRefreshListActivity {
	private DisplayImageOptions imageOptions = null;
	/**
	 * Screen width in pixels, read in onCreate; the header image spans it, and its height follows
	 * imageRatio.
	 */
	private int imageWidth = 0;
	private int channelId = 1;
	private int topicId = 0;
	private int listType = TopicType.ENUM_TOPIC_TYPE_JOB_LIST.ordinal();
	private View headerView = null;
	private ImageView headerImage = null;
	private TextView headerDescView = null;
	private ShareInfo shareData = null;
	private UMSocialService shareService = null;
	/**
	 * Last ratio applied to the header; 0 means none yet, so the first positive ratio always
	 * resizes.
	 */
	private float imageRatio = 0;
	
	@Override
	public final void handleResponse(BaseRespEx response) {
		bindEntity((JobListEntity) response);
	}

	@Override
	public final void onResponse(BaseResponse response) {
		JobListEntity entityData = (JobListEntity) response;
		if (entityData != null) {
			// Only a load-more reply matches moreRequestId: for example, 20 held items plus a
			// 10-item page are saved as 30, with the held ones first.
			if (moreRequestId == entityData.mSeqNo) {
				entityData.mList.addAll(0, ((JobListEntity)this.response).mList);
			}
			// Copies the identity set in postDelayedTip so every save lands under the same cache
			// key.
			entityData.identity = ((JobListEntity)this.response).identity;
			entityData.saveCacheData();
		}
		super.onResponse(entityData);
	}

	@Override
	public final void onSuccess(BaseResponse response) {
		JobListEntity entityData = (JobListEntity) response;
		
		float ratio = entityData.summary.imgRatio;
		// Height is width divided by ratio, so a 1080 px width with ratio 2.0 gives 540 px; zero,
		// negative or unchanged ratios leave the size alone.
		if (ratio != imageRatio && ratio > 0) {
			imageRatio = ratio;
			
			int imageHeight = (int) (imageWidth / ratio);
			ViewGroup.LayoutParams layoutParams = headerImage.getLayoutParams();
			
			if (layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(imageWidth, imageHeight);
				headerImage.setLayoutParams(layoutParams);
			} else {
				layoutParams.width = imageWidth;
				layoutParams.height = imageHeight;
			}
		}
		
		// The held entity is updated in place rather than replaced, since every method here reads
		// this.response.
		if (!((JobListEntity)this.response).equals(entityData)) {
			((JobListEntity)this.response).mHasMore = entityData.mHasMore;
			((JobListEntity)this.response).mAttachInfo = entityData.mAttachInfo;
			((JobListEntity)this.response).summary = entityData.summary;
			((JobListEntity)this.response).mList.clear();
			((JobListEntity)this.response).mList.addAll(entityData.mList);
		}
		adapter.notifyDataSetChanged();
		
		// An empty list replaces the loading tip set in handleEvent with the empty tip.
		if (((JobListEntity)this.response).mList.size() <= 0) {
			listView.getEmptyView().setProgressVisible(false);
			listView.getEmptyView().setMessageRes(R.string.empty_tips);
		}
		
		loadPhoto(headerImage, ((JobListEntity)this.response).summary.fgPic);
		// The description row is hidden when the summary has no text.
		if (TextUtils.isEmpty(((JobListEntity)this.response).summary.desc)) {
			headerDescView.setVisibility(View.GONE);
		} else {
			headerDescView.setVisibility(View.VISIBLE);
			headerDescView.setText(((JobListEntity)this.response).summary.desc);
		}
	}

	@Override
	public final void onServerResponse(BaseResponse response) {
		bindEntity((JobListEntity) response);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftIcon(R.drawable.menu_back);
		
		((ListView) listView.getRefreshableView()).setDividerHeight(0);
		((ListView) listView.getRefreshableView()).setDivider(null);
		
		imageOptions = AppUtils.buildImageOptions(R.drawable.icon_default, R.drawable.icon_default);
		imageWidth = AppUtils.getScreenWidth();
		
		Intent intent = getIntent();
		// "id" carries the topic; the channel is always 1, and the "channel_id" extra is not read.
		this.topicId = intent.getIntExtra("id", topicId);
		this.listType = intent.getIntExtra("type", listType);
		setTitleText(intent.getStringExtra("title"));
		
		shareData = new ShareInfo();
		shareData.content = intent.getStringExtra("share_desc");
		shareData.targetUrl = intent.getStringExtra("share_url");
		shareData.title = intent.getStringExtra("share_title");
		shareData.imageUrl = intent.getStringExtra("share_image_url");
		// The share button shows only when the intent has a share URL; later responses do not
		// change it.
		if (ShareHelper.isNotEmpty(shareData.targetUrl)) {
			setRightImageRes(R.drawable.icon_share);
			shareService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share");
			ShareHelper.initSdks(this, shareService);
			ShareHelper.share(this, shareService, shareData);
		}
		
		postDelayedTip("", 5);
	}
	
	/**
	 * Does nothing for a null image view; the URL goes to the image loader as given.
	 */
	void loadPhoto(ImageView imageView, final String imageUrl) {
		if (imageView != null) {
			BrireVelApp.getImageLoader().displayImage(imageUrl, imageView, imageOptions);
		}
	}
	
	@Override
	public final void postDelayedTip(String tip, long delay) {
		((JobListEntity)response).identity  = JobListEntity.getIdentity(topicId, channelId, listType, 0);
		// The identity, built from topic, channel, list type and 0, is set before the base call;
		// onResponse copies it onto every saved reply.
		super.postDelayedTip(tip, delay);
	}

	@Override
	protected final void initViews() {
		// Every cast of response in this class relies on it being the JobListEntity created here.
		response = new JobListEntity();
	}

	@Override
	protected final BaseAdapter createAdapter() {
		return new JobListAdapter(this);
	}

	@Override
	public final int handleEvent(Object... params) {
		listView.getEmptyView().setProgressVisible(true);
		listView.getEmptyView().setMessageRes(R.string.loading_tips);
		// params[0] must be present and non-null; its string form is the request's last argument.
		return ApiClient.getInstance().send(new GetJobListReq(this, listType, channelId, topicId, params[0].toString()));
	}
	
	private void bindEntity(JobListEntity entity) {
		// Used by onServerResponse and handleResponse; it updates the list state with the entity's
		// mHasMore before the base class binds it.
		listView.onRefreshComplete(true, entity.mHasMore);
		super.handleResponse(entity);
	}
	
	@Override
	protected final View createHeaderView() {
		// Inflated without a parent; the image and description views are kept for onSuccess.
		headerView = LayoutInflater.from(this).inflate(R.layout.view_company_list_header, null);
		headerImage = (ImageView) headerView.findViewById(R.id.summary_img);
		headerDescView = (TextView) findViewOf(R.id.desc, headerView);
		return headerView;
	}
	
	@Override
	protected final View createFooterView() {
		return null;
	}
	
	@Override
	protected final boolean hasLoadMore() {
		// Load more is always on; whether more pages exist comes from the mHasMore passed to
		// onRefreshComplete.
		return true;
	}
	
	@Override
	public void onLeftButtonClick(View v) {
		finish();
	}
	
	@Override
	protected final String getPageTitle() {
		// The title comes from the "title" extra in onCreate instead.
		return null;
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
}
