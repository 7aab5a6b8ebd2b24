// Stand-in for Umeng analytics' obfuscated MobclickAgent (com.umeng.a.b; the real SDK can't be
// had): sessions and page visits are not reported.
package com.umeng.a;

import android.content.Context;

public class b {
	/** Called once at start with the application. */
	public static void c(Context context) {
	}

	/** Called once at start, after c(Context). */
	public static void a() {
	}

	/** A page comes to the front (onResume). */
	public static void b(Context context) {
	}

	/** A page leaves the front (onPause). */
	public static void a(Context context) {
	}
}
