/*
 * Shows a pull-to-refresh page of companies for one source type, channel and topic, with a summary
 * image above a grid. The three ids from the intent also form listEntity's cache identity. Cached
 * data for that combination is drawn at once by postDelayedTip. A pull-down calls handleEvent,
 * which sends GetCompanyListReq. onResponse stamps the identity on each non-null reply and saves
 * it before passing it up. onServerResponse ends the refresh and renders the reply through
 * renderEntity. When a share URL is supplied, the share service is set up in onCreate and opened
 * from the right button.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calreria.libs.widget.CdtGridView;
import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetCompanyListReq;
import com.brirevel.net.ApiClient;
import com.brirevel.entity.CompanyListEntity;
import com.brirevel.crypto.AppUtils;
import com.brirevel.crypto.ShareHelper;
import com.brirevel.crypto.ShareInfo;
import com.brirevel.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.brirevel.widget.pulltorefresh.PullToRefreshListener;
import com.brirevel.widget.pulltorefresh.PullToRefreshScrollView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 公司列表页
 */
public class CompanyListActivity extends BaseActivity implements PullToRefreshListener {
	private PullToRefreshScrollView refreshView = null;
	private View summaryView = null;
	CdtGridView gridView = null;
	private CompanyListAdapter adapter = null;
	private ImageView summaryImage = null;
	
	/**
	 * Holds the displayed state. renderEntity copies fields into this object rather than replacing
	 * it, so the identity set in onCreate survives every render.
	 */
	CompanyListEntity listEntity = new CompanyListEntity();
	private DisplayImageOptions imageOptions = null;
	private int pendingRequestId = -1;
	int channelId = 0;
	private int topicId = 0;
	private int sourceType = 0;
	private ShareInfo shareInfo = null;
	
	private int screenWidth = 0;
	private UMSocialService shareService = null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_list);
		setLeftIcon(R.drawable.menu_back);

		// RGB_565 stores 2 bytes per pixel and IN_SAMPLE_INT decodes at an integer subsampling
		// factor; both keep image memory down.
		imageOptions = new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();
		
		screenWidth = AppUtils.getScreenWidth();
		Intent intent = getIntent();
		// Each extra falls back to the field's current value of 0 when absent.
		topicId = intent.getIntExtra("id", topicId);
		channelId = intent.getIntExtra("channel_id", channelId);
		sourceType = intent.getIntExtra("type", sourceType);

		shareInfo = new ShareInfo();
		shareInfo.content = intent.getStringExtra("share_desc");
		shareInfo.targetUrl = intent.getStringExtra("share_url");
		shareInfo.title = intent.getStringExtra("share_title");
		shareInfo.imageUrl = intent.getStringExtra("share_image_url");

		setTitleText(intent.getStringExtra("title"));

		// The identity has to be set before postDelayedTip below reads the cache.
		listEntity.identity = CompanyListEntity.getIdentity(sourceType, channelId, topicId);
		refreshView = (PullToRefreshScrollView) findViewById(R.id.root);
		refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		refreshView.setPullLabel(AppUtils.getStringRes(R.string.pull_to_refresh_pull_down_label), Mode.PULL_DOWN_TO_REFRESH);
		refreshView.refreshLabels();
		refreshView.setOnRefreshListener(this);
		// The refresh header is given the title bar's height.
		refreshView.setHeaderHeight(getTitleBarHeight());

		summaryView = findViewById(R.id.summary);
		summaryImage = (ImageView) findViewById(R.id.summary_img);

		gridView = (CdtGridView) findViewById(R.id.grid);
		gridView.enableFitToContent();
		adapter = new CompanyListAdapter(this);
		gridView.setAdapter(adapter);

		if (ShareHelper.isNotEmpty(shareInfo.targetUrl)) {
			setRightImageRes(R.drawable.icon_share);

			shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
			ShareHelper.initSdks(this, shareService);
			ShareHelper.share(this, shareService, shareInfo);
		}
		
		// Asks for a 5 ms delay, which postDelayedTip raises to 100 when cached data was drawn.
		postDelayedTip("", 5);
	}

	@Override
	public final void postDelayedTip(String tip, long delayMillis) {
		// Cached data is drawn at once, and the delay passed on becomes 100 instead of the given
		// one.
		CompanyListEntity tmp = (CompanyListEntity) listEntity.getCacheData();
		if (tmp != null) {
			renderEntity(tmp);
			delayMillis = 100;
		}
		super.postDelayedTip(tip, delayMillis);
	}

	@Override
	public final int handleEvent(Object... args) {
		// args[0] must be non-null because toString is called on it. onRefresh passes "", which
		// becomes the last request parameter.
		return ApiClient.getInstance().send(new GetCompanyListReq(this, sourceType, topicId, channelId, args[0].toString()));
	}

	@Override
	public final void onResponse(BaseResponse response) {
		CompanyListEntity tmp = (CompanyListEntity) response;
		if (tmp != null) {
			// The reply gets listEntity's identity, so the saved copy is the one postDelayedTip
			// loads next time.
			tmp.identity = listEntity.identity;
			tmp.saveCacheData();
		}
		
		super.onResponse(tmp);
	}

	@Override
	public final void onMessage(AppMessage msg) {
	}

	@Override
	public final void onSuccess(BaseResponse response) {
		renderEntity((CompanyListEntity) response);
	}

	private void renderEntity(CompanyListEntity tmp) {
		if (tmp != null) {
			listEntity.img = tmp.img;
			listEntity.imgRatio = tmp.imgRatio;
			listEntity.mHasMore = tmp.mHasMore;
			listEntity.mAttachInfo = tmp.mAttachInfo;
			
			// Height follows width divided by ratio, for example 1080 / 2 gives 540. A zero ratio
			// or unknown width keeps the layout's own height and avoids dividing by zero.
			if (screenWidth > 0 && listEntity.imgRatio > 0) {
				summaryView.getLayoutParams().height = (int)(screenWidth / listEntity.imgRatio);
			}
			
			ImageView image = summaryImage;
			String imageUrl = listEntity.img;
			if (image != null && !TextUtils.isEmpty(imageUrl)) {
				BrireVelApp.getImageLoader().displayImage(imageUrl, image, imageOptions);
			}

			// The list is replaced, not appended, because onLoadMore is empty and this page never
			// pages.
			listEntity.companyList.clear();
			listEntity.companyList.addAll(tmp.companyList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onServerResponse(BaseResponse response) {
		CompanyListEntity tmp = (CompanyListEntity) response;
		// Passes true to end the refresh as a success; showErrorMessage passes false.
		refreshView.onRefreshComplete(true);
		renderEntity(tmp);
	}
	
	@Override
	public final void showErrorMessage(String errorMessage, int errorCode) {
		refreshView.onRefreshComplete(false);
		showToast(errorMessage);
	}

	@Override
	public void onLeftButtonClick(View view) {
		finish();
	}
	
	@Override
	public void onRightButtonClick(View view) {
		if (shareService != null) {
			shareService.openShare(this, false);
		}
	}

	@Override
	protected final String getPageTitle() {
		return null;
	}

	@Override
	public final void onTitleClick() {
		
	}
	
	@Override
	public final void onRefresh() {
		// Stores the value handleEvent returns from ApiClient.send.
		pendingRequestId = this.handleEvent(new Object[] {""});
	}

	@Override
	public final void onLoadMore() {
	}
	
	protected final void loadImage(ImageView image, String imageUrl, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
		if (image != null && !TextUtils.isEmpty(imageUrl)) {
			BrireVelApp.getImageLoader().displayImage(imageUrl, image, imageOptions, listener);
		}
	}
}
