// Stand-in for the Umeng social SDK's AuthController (the real SDK can't be had): platform keys, the auth info a sign-in
// gives, and sign-in through the platform's SSO client.
package com.umeng.socialize.controller.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.PlatformInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.AuthService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.sso.SsoHandler;

import java.util.HashMap;
import java.util.Map;

public class AuthController implements AuthService {
	Map appKeys;
	Map appSecrets;
	final SocializeEntity entity;

	public AuthController(SocializeEntity entity) {
		this.entity = entity;
	}

	final void loadAppKeys() {
		if (appKeys == null) {
			appKeys = new HashMap();
		}
	}

	final void loadAppSecrets() {
		if (appSecrets == null) {
			appSecrets = new HashMap();
		}
	}

	/** Every platform here needs its app key. */
	static boolean isAppKeyOptional(SHARE_MEDIA platform) {
		return false;
	}

	/** Keeps the uid and token of a sign-in where OauthHelper clears them. */
	final void saveAuthInfo(Context context, SHARE_MEDIA platform, Bundle value) {
		context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE).edit().putString("uid_" + platform, value.getString("uid"))
				.putString("token_" + platform, value.getString("access_token")).commit();
	}

	/** Umeng's servers can't be reached: -102, no response. */
	final int sendPlatformInfo(Context context, PlatformInfo info) {
		return -102;
	}

	final void authorize(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		new SsoHandler(platform).authorize(activity, listener);
	}
}
