// Stand-in for Tencent MTA's obfuscated ak (the real SDK can't be had): the per-app store that
// hands out the device's user info (common.a).
package com.tencent.stat;

import android.content.Context;

import com.tencent.stat.common.a;

public class ak {
	private static ak instance;
	private a user;

	public static synchronized ak a(Context context) {
		if (instance == null) {
			instance = new ak();
		}
		return instance;
	}

	/** The device's user info, made on first use: a new user (type 0). */
	public synchronized a b(Context context) {
		if (user == null) {
			user = new a(java.util.UUID.randomUUID().toString(), "", 0);
		}
		return user;
	}
}
