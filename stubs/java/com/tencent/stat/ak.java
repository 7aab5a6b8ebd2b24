// Stand-in for Tencent MTA's obfuscated ak (the real SDK can't be had): the per-app store that
// hands out the device's user info (common.a_2).
package com.tencent.stat;

import android.content.Context;

import com.tencent.stat.common.a_2;

public class ak {
	private static ak instance;
	private a_2 user;

	public static synchronized ak a(Context context) {
		if (instance == null) {
			instance = new ak();
		}
		return instance;
	}

	/** The device's user info, made on first use: a new user (type 0). */
	public synchronized a_2 b(Context context) {
		if (user == null) {
			user = new a_2(java.util.UUID.randomUUID().toString(), "", 0);
		}
		return user;
	}
}
