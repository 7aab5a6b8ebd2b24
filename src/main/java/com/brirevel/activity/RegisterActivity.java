/*
 * Registration screen built on the login layout of LoginActivityBase: it reveals the name and
 * invitation-code fields and turns the login button into a register button. onClick checks the
 * name, the phone number, a digits-only verification code and, when required, the invitation code,
 * in that order, with a toast at the first failure, then sends RegisterReq and disables the
 * button. onResponse caches a token that has a value, onServerResponse posts a login/register app
 * message and opens BaseInfoFromActivity, and an OK result from there finishes this screen with
 * RESULT_OK. showErrorMessage turns the button back on.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.RegisterReq;
import com.brirevel.net.ApiClient;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.entity.Token;
import com.brirevel.crypto.AppUtils;

/**
 * 注册页面
 * **/
public class RegisterActivity extends LoginActivityBase implements
		View.OnClickListener {
	private TextView friendlyTipsText = null, nameInput = null;
	/**
	 * Stays true unless a cached AppInitEntity has mEnableInvite false, so with no cache the
	 * invitation code is required.
	 */
	private boolean invitationRequired = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightText("查看条款");
		findViewById(R.id.name_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.name_divider).setVisibility(View.VISIBLE);
		nameInput = (TextView) findViewById(R.id.name);
		verifyCodeInput.setOnClickListener(this);
		loginButton.setText("注册");
		loginButton.setOnClickListener(this);
		findViewById(R.id.invitation_divider).setVisibility(View.VISIBLE);
		findViewById(R.id.invitation_code_layout).setVisibility(View.VISIBLE);
		AppInitEntity entity = (AppInitEntity) new AppInitEntity()
				.getCacheData();
		if (entity != null) {// 不需要邀请码
			if (!entity.mEnableInvite) {
				invitationRequired = false;
				invitationCodeInput
						.setHint(R.string.register_invitation_code_hint_option);
			}
		}
		friendlyTipsText = (TextView) findViewById(R.id.friendly_tips);
		friendlyTipsText.setVisibility(View.VISIBLE);
		SpannableString builder = new SpannableString(
				getString(R.string.register_friendly_tips));
		// The offsets 37–43 and 44–48 are fixed character indices into register_friendly_tips; the
		// string must be at least 48 characters long or setSpan throws, and editing its text moves
		// what gets colored.
		builder.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.highlight_text)), 37, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.highlight_text)), 44, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		friendlyTipsText.setText(builder);
	}

	@Override
	public void onLeftButtonClick(View view) {
		finish();
	}

	@Override
	public final void onTitleClick() {
	}

	@Override
	public void onRightButtonClick(View view) {
		Intent it = new Intent(RegisterActivity.this, AgreementActivity.class);
		startActivity(it);
	}

	@Override
	protected final String getPageTitle() {
		return "注册";
	}

	/***
	 * 校验输入并提交注册
	 * */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.opt_btn_login:
			String name = nameInput.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				showToast("请填写姓名！");
			} else {
				// The stripped number is both checked and sent, so formatting characters typed by
				// the user never reach the request.
				String phoneNum = AppUtils.stripPhoneNumber(phoneInput.getText()
						.toString());
				if (!AppUtils.isPhoneNumber(phoneNum)) {
					showToast("请输入有效的手机号码！");
				} else {
					String verifyCode = verifyCodeInput.getText().toString();
					// TextUtils.isDigitsOnly returns true for an empty string, which is why
					// emptiness is checked separately.
					if (TextUtils.isDigitsOnly(verifyCode)
							&& !TextUtils.isEmpty(verifyCode)) {
						String invitation = invitationCodeInput.getText()
								.toString();
						// When the code is required and the field is empty, a toast is shown; when
						// it is optional, an empty invitation string is sent.
						if (TextUtils.isEmpty(invitation)
								&& invitationRequired) {
							showToast("请输入邀请码！");
						} else {
							ApiClient.getInstance().send(
									new RegisterReq(this, phoneNum,
											verifyCode, invitation, name));
							// The button stays disabled until showErrorMessage; after success it
							// is never enabled again.
							loginButton.setClickable(false);
						}
					} else {
						showToast("请输入有效的验证码！");
					}
				}
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1443) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public final int handleEvent(Object... params) {
		return 0;
	}

	@Override
	public final void onResponse(BaseResponse response) {
		Token t = (Token) response;
		if (t != null && !TextUtils.isEmpty(t.token)) {
			// A response with an empty token is not cached, but it still goes on to the base
			// onResponse.
			t.saveToCache();
		}
		super.onResponse(t);
	}

	@Override
	public final void onMessage(AppMessage msg) {
	}

	@Override
	public final void onSuccess(BaseResponse response) {
	}

	@Override
	public final void onServerResponse(BaseResponse response) {
		Token token = (Token) response;
		showToast(token.msg);
		AppMessage msg = new AppMessage();
		msg.type = 100005;
		msg.action = "LOGIN_REGISTER_RESUALT";
		BrireVelApp.instance.postMessage(msg);
		// 注册后完善个人信息
		Intent intent = new Intent(RegisterActivity.this,
				BaseInfoFromActivity.class);
		// Request code 1443 matches the check in onActivityResult, which passes RESULT_OK back to
		// whoever opened this screen.
		startActivityForResult(intent, 1443);
	}

	@Override
	public final void showErrorMessage(String msg, int errorStatus) {
		showToast(msg);
		loginButton.setClickable(true);
	}
}
