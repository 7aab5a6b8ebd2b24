/*
 * Base login screen: it inflates the login layout, looks up the phone, code and invitation fields
 * and the login button, and wires the get-code button to GetVerifyCodeListener. requestVerifyCode
 * sends an SMS request through ApiClient and starts a countdown on the button. The countdown runs
 * as delayed 700 messages through uiHandler and handleMessage, and the button stays unclickable
 * until it ends.
 */
package com.brirevel.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.net.ApiClient;
import com.brirevel.component.protocol.request.SendSmsReq;

public abstract class LoginActivityBase extends BaseActivity {
	
	protected EditText phoneInput = null;
	protected TextView verifyCodeInput = null;
	protected TextView invitationCodeInput = null;
	protected Button loginButton = null;
	private Button getVerifyCodeButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setLeftIcon(R.drawable.menu_back);
		
		phoneInput = (EditText) findViewById(R.id.phone_number);
		verifyCodeInput = (TextView) findViewById(R.id.varify_code);
		invitationCodeInput = (TextView) findViewById(R.id.invitation_code);
		loginButton = (Button) findViewById(R.id.opt_btn_login);
		getVerifyCodeButton = (Button) findViewById(R.id.btn_get_varify_code);
		getVerifyCodeButton.setOnClickListener(new GetVerifyCodeListener(this));
	}
	
	protected final void requestVerifyCode(String phone) {
		SendSmsReq request = new SendSmsReq(phone);
		ApiClient.getInstance().send(request);
		
		getVerifyCodeButton.setTextColor(getResources().getColor(R.color.hint_color));
		// Starts the visible count at 59; the button stays disabled until stage 1 runs after the
		// count passes 0.
		updateCountdown(0, 59);
		getVerifyCodeButton.setClickable(false);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 700/*CMD_UPDATE_COUNTDOWN*/:
				// arg1 != 0 stops the countdown; otherwise count arg2 down until it drops below zero
				boolean complete = (msg.arg1 != 0 || (--msg.arg2 < 0));
				updateCountdown(complete ? 1 : 0, (msg.arg1 == 0) ? msg.arg2 : 0);
				break;
		}
		// After a 700 message is handled, it is still passed on to the superclass handler.
		return super.handleMessage(msg);
	}
	
	/**
	 * Stage 0 shows seconds and schedules the next tick in 1000 ms. Stage 1 restores colour, label and
	 * clickability. Any other stage does nothing.
	 */
	private void updateCountdown(int stage, int seconds) {
		if (stage == 0) {
			getVerifyCodeButton.setText(seconds + "s");
			Message msg = uiHandler.obtainMessage(700/*CMD_UPDATE_COUNTDOWN*/);
			msg.arg1 = 0;
			msg.arg2 = seconds;
			uiHandler.sendMessageDelayed(msg, 1000);
		} else if (stage == 1){
			getVerifyCodeButton.setTextColor(getResources().getColorStateList(R.drawable.selector_get_varify_code_btn));
			getVerifyCodeButton.setText("获取");
			getVerifyCodeButton.setClickable(true);
		}
	}
}
