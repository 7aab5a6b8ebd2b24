// Stand-in for the Umeng social SDK's UidUtils (the real SDK can't be had): told when the session uid has been read; nothing
// waits for it here.
package com.umeng.socialize.utils;

public class UidUtils {
	public static void onUidLoaded() {
	}
}
