// Stand-in for the Umeng social SDK's OauthHelper (the real SDK can't be had): a platform's token and user id, kept in the
// "umeng_socialize" preferences.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
	public static void clearToken(Context context, SHARE_MEDIA platform) {
		context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE).edit().remove("token_" + platform).commit();
	}

	public static void clearUserId(Context context, SHARE_MEDIA platform) {
		context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE).edit().remove("uid_" + platform).commit();
	}
}
