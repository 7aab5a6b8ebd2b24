// Stand-in for the Umeng social SDK's SsoHandler (the real SDK can't be had): single sign-on through a platform's own client,
// which is not on the device, so each authorize ends in an error.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

public class SsoHandler {
	public static SocializeEntity entity;
	public final Map<String, String> appInfo = new HashMap<String, String>();
	private final SHARE_MEDIA platform;

	public SsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public void authorize(Activity activity, UMAuthListener listener) {
		listener.onError(new SocializeException("no sso client for " + platform), platform);
	}
}
