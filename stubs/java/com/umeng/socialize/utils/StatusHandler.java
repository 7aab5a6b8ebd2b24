// Stand-in for the Umeng social SDK's StatusHandler (the real SDK can't be had): logs a failed status.
package com.umeng.socialize.utils;

import android.content.Context;
import android.util.Log;

public class StatusHandler {
	public static void handleFailure(Context context, Object what, int status) {
		Log.w("umeng_socialize", "failed with status " + status);
	}
}
