// Stand-in for the Umeng social SDK's SocializeEntity (the real SDK can't be had): the share state of one service, with the
// per-platform auth flags kept in the "umeng_socialize" preferences.
package com.umeng.socialize.bean;

import android.content.Context;

public class SocializeEntity {
	public boolean initialized;

	public static void setAuthorized(Context context, SHARE_MEDIA platform, int state) {
		context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE).edit().putInt("auth_" + platform, state).commit();
	}

	public static void markPlatform(Context context, SHARE_MEDIA platform, int state) {
		context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE).edit().putInt("mark_" + platform, state).commit();
	}
}
