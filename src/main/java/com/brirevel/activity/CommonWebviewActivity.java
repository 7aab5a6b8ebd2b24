/*
 * Shows a web page whose title and address come from the "title" and "url" intent extras, handing
 * the address to the inherited loadPage. The back icon finishes the activity. The network, message
 * and title-click callbacks do nothing.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirevel.AgreementActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;

public class CommonWebviewActivity extends AgreementActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setLeftIcon(R.drawable.menu_back);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");
		
		setTitleText(title);
		// The "url" extra is passed to loadPage as it is, so an absent extra arrives as null.
		loadPage(url);
	}

	@Override
	public void onLeftButtonClick(View view) {
		finish();
	}
	
	@Override
	public void onRightButtonClick(View view) {
	}

	@Override
	public final int handleEvent(Object... args) {
		// Returns 0 without sending any request.
		return 0;
	}

	@Override
	public final void onMessage(AppMessage msg) {
		
	}

	@Override
	public final void onSuccess(BaseResponse response) {
		
	}

	@Override
	public final void onServerResponse(BaseResponse response) {
		
	}

	@Override
	public final void onTitleClick() {
		
	}
	
	@Override
	public final void showErrorMessage(String errorMessage, int errorCode) {

	}
}
