package com.brirevel.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;

/**
 * Shown while the account is locked. Back is blocked, so the only way out is the right button,
 * "退出", which closes the app (BrireVelApp.exitApp).
 */
public class LockAppTipsActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_app_tips);
		
		setLeftIcon(-1);
		setRightText("退出");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed while the account is locked
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the event, so the activity is not finished.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int handleEvent(Object... params) {
		return 0;
	}

	@Override
	public void onSuccess(BaseResponse resp) {
	}

	@Override
	public void showErrorMessage(String msg, int code) {
	}

	@Override
	public void onServerResponse(BaseResponse resp) {
	}

	@Override
	public void onTitleClick() {
	}

	@Override
	public void onRightButtonClick(View view) {
		BrireVelApp.exitApp(this);
	}

	@Override
	public void onLeftButtonClick(View view) {
	}

	@Override
	public void onMessage(AppMessage message) {
	}

	@Override
	protected String getPageTitle() {
		return "账户已锁定";
	}

	@Override
	protected boolean isTrackingEnabled() {
		return false;
	}

}
