/*
 * Click handler for the get-code button: it strips the typed phone number, shows a toast and stops
 * if the result is not a valid number, and otherwise moves focus to the code field and asks the
 * activity to request a verification code.
 */
package com.brirevel.activity;

import android.view.View;

import com.brirevel.crypto.AppUtils;

final class GetVerifyCodeListener implements View.OnClickListener {
	
	final LoginActivityBase activity;
	
	GetVerifyCodeListener(LoginActivityBase activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		String phoneNumber = AppUtils.stripPhoneNumber(activity.phoneInput.getText().toString());
		if (!AppUtils.isPhoneNumber(phoneNumber)) {
			activity.showToast("请输入有效的手机号码！");
			return ;
		}
		activity.verifyCodeInput.requestFocus();
		
		activity.requestVerifyCode(phoneNumber);
	}

}
