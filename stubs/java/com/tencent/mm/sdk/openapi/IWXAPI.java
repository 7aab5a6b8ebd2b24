// Stand-in for the WeChat open SDK's IWXAPI (the real SDK can't be had).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	/** Hands the request or answer an intent from WeChat carries to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
