/*
 * Displays a title and a block of text, both taken from the "title" and "desc" intent extras. The
 * text goes into a single TextView. Only the back icon acts; handleEvent sends nothing and the
 * response and message callbacks are empty.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;

public class CompanyDescDetailActivity extends BaseActivity {
	private TextView descView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_desc_detail);
		
		setLeftIcon(R.drawable.menu_back);
		descView = (TextView) findViewById(R.id.desc);
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String desc = intent.getStringExtra("desc");
		
		setTitleText(title);
		// An absent "desc" extra gives null, which a TextView shows as empty text.
		descView.setText(desc);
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
	protected final String getPageTitle() {
		// Returns null because the visible title is set from the "title" extra in onCreate.
		return null;
	}

	@Override
	public final void onTitleClick() {
		
	}
	
	@Override
	public final void showErrorMessage(String errorMessage, int errorCode) {

	}
}
