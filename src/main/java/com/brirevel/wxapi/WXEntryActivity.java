package com.brirevel.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;

/**
 * WeChat hands its answers to this activity. A sign-in answer (SendAuth.Resp) goes on the app's
 * bus as WX_AUTH_RESP (type 100002), where the withdraw page waits for it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			AppMessage message = new AppMessage();
			message.type = 100002;
			message.action = "WX_AUTH_RESP";
			message.payload = resp;
			BrireVelApp.instance.postMessage(message);
		}
	}
}
