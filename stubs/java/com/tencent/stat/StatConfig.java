// Stand-in for Tencent MTA's StatConfig (the real SDK can't be had): no crash reporting, and no
// app key, channel, custom user id or device id set.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
	public static void initNativeCrashReport(Context context, String dir) {
	}

	public static String getAppKey(Context context) {
		return null;
	}

	public static String getInstallChannel(Context context) {
		return null;
	}

	public static String getCustomUserId(Context context) {
		return null;
	}

	public static String getMid(Context context) {
		return null;
	}
}
