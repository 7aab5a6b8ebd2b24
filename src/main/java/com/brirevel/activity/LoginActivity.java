/*
 * Logs a user in by phone number and verification code, using the inputs and button from
 * LoginActivityBase. A login click validates both fields, sends LoginRequest and disables the
 * button, and showErrorMessage re-enables it. A reply with a non-empty token is cached, and
 * onServerResponse posts app message 100003 and ends the screen with RESULT_OK. The right button
 * opens RegisterActivity, whose OK result also closes this screen with RESULT_OK.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.LoginRequest;
import com.brirevel.net.ApiClient;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.Token;

public class LoginActivity extends LoginActivityBase implements View.OnClickListener {
	
	@Override
	public void onResponse(BaseResponse resp) {
		Token token = (Token) resp;
		if (token != null && !TextUtils.isEmpty(token.token)) {
			token.saveToCache();
		}

		super.onResponse(token);
	}

	@Override
	public void onSuccess(BaseResponse resp) {
	}

	@Override
    public void onServerResponse(BaseResponse resp) {
		showToast("登录成功！");
		setResult(RESULT_OK);
		final AppMessage message = new AppMessage();
		message.type = 100003;
		message.action = "LOGIN_REGISTER_RESUALT";
		BrireVelApp.instance.postMessage(message);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRightText("注册");
		
		verifyCodeInput.setOnClickListener(this);
		loginButton.setText("登录");
		loginButton.setOnClickListener(this);
	}

	@Override
	public int handleEvent(Object... params) {
		return 0;
	}

	@Override
	public void onTitleClick() {
		
	}
	
	@Override
	public void onLeftButtonClick(View view) {
		finish();
	}

	@Override
	public void onRightButtonClick(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		// Request code 111 is the one matched in onActivityResult.
		startActivityForResult(intent, 111);
	}

	@Override
	public void onMessage(AppMessage message) {
	}

	@Override
	public void showErrorMessage(String msg, int code) {
		showToast(msg);
		loginButton.setClickable(true);
	}

	@Override
	protected String getPageTitle() {
		return "登录";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful registration also completes the login
		if (requestCode == 111 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.opt_btn_login:
			// The stripped number is both validated and sent, so the request carries that form,
			// not the raw input.
			final String phone = AppUtils.stripPhoneNumber(phoneInput.getText().toString());
			if (!AppUtils.isPhoneNumber(phone)) {
				showToast("请输入有效的手机号码！");
				return;
			}

			final String verifyCode = verifyCodeInput.getText().toString();
			// isDigitsOnly returns true for an empty string, so the empty check is what rejects
			// "", while "12a4" fails the digit test.
			if (!TextUtils.isDigitsOnly(verifyCode) || TextUtils.isEmpty(verifyCode)) {
				showToast("请输入有效的验证码！");
				return;
			}

			ApiClient.getInstance().send(new LoginRequest(this, phone, verifyCode));
			// Blocks repeat submission; only showErrorMessage makes it clickable again, and
			// success finishes the screen.
			loginButton.setClickable(false);
			break;
		}
	}
}
