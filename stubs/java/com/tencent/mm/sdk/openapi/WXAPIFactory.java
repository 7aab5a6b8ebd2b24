// Stand-in for the WeChat open SDK's WXAPIFactory (the real SDK can't be had).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImplV10(context);
	}
}
