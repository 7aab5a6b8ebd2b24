// Stand-in for the Umeng social SDK's SocializeUtils (the real SDK can't be had): platform keys and share statuses, kept in
// the "umeng_socialize" preferences.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class SocializeUtils {
	private static void save(Context context, String prefix, Map map) {
		SharedPreferences.Editor editor = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE).edit();
		for (Object key : map.keySet()) {
			editor.putString(prefix + key, String.valueOf(map.get(key)));
		}
		editor.commit();
	}

	public static void saveAppKeys(Context context, Map keys) {
		save(context, "appkey_", keys);
	}

	public static void saveAppSecrets(Context context, Map secrets) {
		save(context, "appsecret_", secrets);
	}

	public static void recordShareStatus(Context context, SHARE_MEDIA platform, int status) {
		context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE).edit().putInt("share_" + platform, status).commit();
	}
}
