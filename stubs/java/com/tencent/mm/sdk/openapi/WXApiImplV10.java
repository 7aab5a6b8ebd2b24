// Stand-in for the WeChat open SDK's WXApiImplV10 (WeChat can't be had): WeChat counts as
// installed and up to date, and the user agrees to every sign-in: a SendAuth.Req is answered at once with a
// SendAuth.Resp (errCode 0, a fresh code, the state echoed), handed to the app's entry activity
// <package>.wxapi.WXEntryActivity as WeChat does.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

final class WXApiImplV10 implements IWXAPI {
	private static final String EXTRA_RESP = "_wxapi_resp";
	private final Context context;

	WXApiImplV10(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!(req instanceof SendAuth.Req)) {
			return false;
		}
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = 0;
		resp.code = UUID.randomUUID().toString().replace("-", "");
		resp.state = ((SendAuth.Req) req).state;
		resp.transaction = req.transaction;
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
		intent.putExtra(EXTRA_RESP, resp);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		Object resp = intent == null ? null : intent.getSerializableExtra(EXTRA_RESP);
		if (!(resp instanceof BaseResp)) {
			return false;
		}
		handler.onResp((BaseResp) resp);
		return true;
	}
}
