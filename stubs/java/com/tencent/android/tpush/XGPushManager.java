// Stand-in for Tencent XG push's XGPushManager (the real SDK can't be had): it registers nothing
// remotely and keeps the account (uid) it was last registered with.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	private static String account;

	public static void registerPush(Context context, String uid) {
		account = uid;
	}

	/** The uid of the last registration; null before any. */
	public static String getRegisteredAccount() {
		return account;
	}
}
