// Stand-in for Tencent MTA's StatService (the real SDK can't be had): events are not reported.
package com.tencent.stat;

import android.content.Context;

public class StatService {
	public static void trackCustomEvent(Context context, String event, String... args) {
	}
}
