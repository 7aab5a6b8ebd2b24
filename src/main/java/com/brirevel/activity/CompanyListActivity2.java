/*
 * Shows the same company list on PullRefreshListActivity, adding paging and a header with an image
 * and description. The inherited response field holds a CompanyListEntity created in initViews and
 * given an identity built from the three intent ids. onResponse merges replies: a reply whose
 * sequence number matches moreRequestId gets the shown companies placed before its own. That reply
 * is then cached under the same identity. handleResponse and onServerResponse end the refresh with
 * the reply's has-more flag and hand it to the superclass. onSuccess copies changed data into the
 * current entity, resizes the header image and shows either the empty message or the description.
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
import com.brirevel.component.protocol.request.GetCompanyListReq;
import com.brirevel.net.ApiClient;
import com.brirevel.entity.CompanyListEntity;
import com.brirevel.crypto.AppUtils;
import com.brirevel.crypto.ShareHelper;
import com.brirevel.crypto.ShareInfo;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Company list built on PullRefreshListActivity. Its header holds an image and a description, and a share
 * button appears when share_url is supplied.
 */
public class CompanyListActivity2 extends PullRefreshListActivity {
	private DisplayImageOptions placeholderOptions = null;
	private int screenWidth = 0;
	
	int channelId = 0;
	
	private int topicId = 0;
	private int sourceType = 0;
	
	private ShareInfo shareInfo = null;
	private View headerView = null;
	private ImageView headerImage = null;
	private TextView headerDesc = null;
	private UMSocialService shareService = null;
	/**
	 * Last ratio applied to the header image; 0 means none has been applied yet.
	 */
	private float imgRatio = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setLeftIcon(R.drawable.menu_back);
		((ListView) listView.getRefreshableView()).setDividerHeight(0);
		((ListView) listView.getRefreshableView()).setDivider(null);

		placeholderOptions = AppUtils.buildImageOptions(R.drawable.icon_default, R.drawable.icon_default);
		screenWidth = AppUtils.getScreenWidth();
		Intent intent = getIntent();
		topicId = intent.getIntExtra("id", topicId);
		this.channelId = intent.getIntExtra("channel_id", channelId);
		sourceType = intent.getIntExtra("type", sourceType);

		((CompanyListEntity) response).identity = CompanyListEntity.getIdentity(sourceType, channelId, topicId);
		setTitleText(intent.getStringExtra("title"));
		
		shareInfo = new ShareInfo();
		shareInfo.content = intent.getStringExtra("share_desc");
		shareInfo.targetUrl = intent.getStringExtra("share_url");
		shareInfo.title = intent.getStringExtra("share_title");
		shareInfo.imageUrl = intent.getStringExtra("share_image_url");

		if (ShareHelper.isNotEmpty(shareInfo.targetUrl)) {
			setRightImageRes(R.drawable.icon_share);

			shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
			ShareHelper.initSdks(this, shareService);
			ShareHelper.share(this, shareService, shareInfo);
		}
		
		postDelayedTip("", 5);
	}

	void loadImage(ImageView image, String imageUrl) {
		// Only a null ImageView is skipped; a null or empty URL is still handed to the loader with
		// the placeholder options.
		if (image != null) {
			BrireVelApp.getImageLoader().displayImage(imageUrl, image, placeholderOptions);
		}
	}
	
	@Override
	public final int handleEvent(Object... args) {
		return ApiClient.getInstance().send(new GetCompanyListReq(this, sourceType, topicId, channelId, args[0].toString()));
	}

	@Override
	public final void handleResponse(BaseRespEx ex) {
		renderEntity((CompanyListEntity) ex);
	}
	
	@Override
	public final void onResponse(BaseResponse response) {
		CompanyListEntity tmp = (CompanyListEntity) response;
		if (tmp != null) {
			// A load-more reply carries only the next page. If moreRequestId and mSeqNo are both
			// 7, 20 shown items are prepended to 20 new ones, giving 40. A refresh reply keeps
			// only its own items.
			if (moreRequestId == tmp.mSeqNo) {
				tmp.companyList.addAll(0, ((CompanyListEntity) this.response).companyList);
			}
			
			// Copying the identity makes the saved cache entry match the one this page was set up
			// with.
			tmp.identity = ((CompanyListEntity) this.response).identity;
			tmp.saveCacheData();
		}
		
		super.onResponse(tmp);
	}
	
	private void renderEntity(CompanyListEntity tmp) {
		// tmp must be non-null here. Its mHasMore tells the list whether loading more stays
		// available.
		listView.onRefreshComplete(true, tmp.mHasMore);
		super.handleResponse(tmp);
	}

	@Override
	public final void onSuccess(BaseResponse response) {
		CompanyListEntity tmp = (CompanyListEntity) response;
		CompanyListEntity current = (CompanyListEntity) this.response;
		
		float ratio = tmp.imgRatio;
		// The header is resized only when a positive ratio differs from the last one. For example,
		// a ratio of 2 on a 1080-wide screen sets 1080 by 540.
		if (ratio != imgRatio && ratio > 0) {
			imgRatio = ratio;
			int h = (int) (screenWidth / ratio);
			ViewGroup.LayoutParams params = headerImage.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(screenWidth, h);
				headerImage.setLayoutParams(params);
			} else {
				params.width = screenWidth;
				params.height = h;
			}
		}
		
		// When the entities compare equal nothing is copied, but the adapter is still notified
		// below.
		if (!current.equals(tmp)) {
			current.mHasMore = tmp.mHasMore;
			current.mAttachInfo = tmp.mAttachInfo;
			current.img = tmp.img;
			current.desc = tmp.desc;
			current.imgRatio = tmp.imgRatio;

			current.companyList.clear();
			current.companyList.addAll(tmp.companyList);
		}
		adapter.notifyDataSetChanged();

		// An empty list swaps the empty view's progress indicator for the empty_tips message.
		if (current.companyList.size() <= 0) {
			listView.getEmptyView().setProgressVisible(false);
			listView.getEmptyView().setMessageRes(R.string.empty_tips);
		}

		loadImage(headerImage, current.img);
		// The description row is hidden when the text is null or empty.
		if (!TextUtils.isEmpty(current.desc)) {
			headerDesc.setVisibility(View.VISIBLE);	
			headerDesc.setText(current.desc);
		} else {
			headerDesc.setVisibility(View.GONE);	
		}
	}
	
	@Override
	public final void onServerResponse(BaseResponse response) {
		CompanyListEntity tmp = (CompanyListEntity) response;
		renderEntity(tmp);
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
	public final void onMessage(AppMessage msg) {
		
	}

	@Override
	protected final BaseAdapter createAdapter() {
		return new CompanyCardAdapter(this);
	}

	@Override
	protected final View createHeaderView() {
		headerView = LayoutInflater.from(this).inflate(R.layout.view_company_list_header, null);
		headerImage = (ImageView) headerView.findViewById(R.id.summary_img);
		headerDesc = (TextView) findViewOf(R.id.desc, headerView);

		return headerView;
	}

	@Override
	protected final View createFooterView() {
		return null;
	}

	@Override
	protected final boolean hasLoadMore() {
		// Always true, so load-more is enabled for this list.
		return true;
	}

	@Override
	protected final void initViews() {
		// Creates the entity that onCreate gives an identity to and that replies are merged into.
		response = new CompanyListEntity();
	}

	@Override
	protected final String getPageTitle() {
		return null;
	}
}
