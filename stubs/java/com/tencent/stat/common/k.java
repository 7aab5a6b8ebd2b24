// Stand-in for Tencent MTA's obfuscated common.k (the real SDK can't be had): small helpers.
package com.tencent.stat.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.stat.StatSpecifyReportedInfo;

public class k {
	private static int idx;

	/** The app's version name, "" when unknown. */
	public static String j(Context context) {
		try {
			String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return v == null ? "" : v;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Whether specified report info was given. */
	public static boolean a(StatSpecifyReportedInfo info) {
		return info != null;
	}

	/** Whether the text is non-empty. */
	public static boolean c(String s) {
		return s != null && s.trim().length() != 0;
	}

	/** The next event index of this process. */
	public static synchronized int s(Context context) {
		return ++idx;
	}

	/** 1 on the app's first run: the stand-in never sees one. */
	public static int x(Context context) {
		return 0;
	}
}
