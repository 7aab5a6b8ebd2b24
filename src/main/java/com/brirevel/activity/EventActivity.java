/*
 * Shows a web page whose URL is the "url" extra with the app token appended, titled from the
 * "title" extra. A share button appears when a share URL was passed. The request, response and
 * message callbacks are empty because the page issues no API calls here.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirevel.AgreementActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.crypto.ShareHelper;
import com.brirevel.crypto.ShareInfo;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class EventActivity extends AgreementActivity {
	private ShareInfo shareInfo = null;
	private UMSocialService shareService = null;

	@Override
	protected final String getPageTitle() {
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLeftIcon(R.drawable.menu_back);

		Intent intent = this.getIntent();
		String title = intent.getStringExtra("title");
		// The token is appended straight onto the URL text, so the extra must already end where
		// the token belongs.
		String url = intent.getStringExtra("url") + BrireVelApp.getToken();
		
		this.shareInfo = new ShareInfo();
		this.shareInfo.content = intent.getStringExtra("share_desc");
		this.shareInfo.targetUrl = intent.getStringExtra("share_url");
		this.shareInfo.title = intent.getStringExtra("share_title");
		this.shareInfo.imageUrl = intent.getStringExtra("share_image_url");

		this.setTitleText(title);
		// The share icon and service are set up only for a non-empty share URL. Otherwise
		// shareService stays null and the right button does nothing.
		if (ShareHelper.isNotEmpty(this.shareInfo.targetUrl)) {
			this.setRightImageRes(R.drawable.icon_share);
			shareService = UMServiceFactory
					.getUMSocialService("com.umeng.share");
			ShareHelper.initSdks(this, shareService);
			ShareHelper.share(this, shareService, shareInfo);
		}
		
		this.loadPage(url);

	}

	@Override
	public final int handleEvent(Object... args) {

		return 0;
	}

	@Override
	public final void onSuccess(BaseResponse result) {
	}

	@Override
	public final void showErrorMessage(String message, int errorCode) {
	}

	@Override
	public final void onServerResponse(BaseResponse result) {
	}

	@Override
	public void onLeftButtonClick(View buttonView) {
		this.finish();
	}

	@Override
	public final void onTitleClick() {
	}

	@Override
	public void onRightButtonClick(View buttonView) {
		if (shareService != null) {
			shareService.openShare(this, false);
		}
	}

	@Override
	public final void onMessage(AppMessage msg) {
	}
}
