/*
 * Shows a resume by loading the intent's "url" extra through a hosted document-viewer prefix in
 * the inherited page view. Its request and response callbacks are empty, and handleEvent returns 0
 * without sending anything. The back icon closes the screen.
 */
package com.brirevel.activity;

import android.os.Bundle;
import android.view.View;

import com.brirevel.AgreementActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;

/**
 * 我的简历
 */
public class MyResumeActivity extends AgreementActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftIcon(R.drawable.menu_back);
		// The format places the viewer prefix first and the url extra second, and the extra is
		// joined as it is.
		this.loadPage(String.format("%1$s%2$s", "http://docs.google.com/gview?embedded=true&url=", this.getIntent().getStringExtra("url")));
	}

	@Override
	public final int handleEvent(Object... params) {
		return 0;
	}

	@Override
	public final void onSuccess(BaseResponse baseResp) {

	}

	@Override
	public final void showErrorMessage(String message, int errorCode) {

	}

	@Override
	public final void onServerResponse(BaseResponse baseResp) {

	}

	@Override
	public void onLeftButtonClick(View v) {
		finish();
	}

	@Override
	public final void onTitleClick() {

	}

	@Override
	public void onRightButtonClick(View v) {

	}

	@Override
	public final void onMessage(AppMessage event) {

	}

	@Override
	protected final String getPageTitle() {
		return "我的简历";
	}

}
