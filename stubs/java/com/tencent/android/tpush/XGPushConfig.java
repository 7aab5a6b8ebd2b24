// Stand-in for Tencent XG push's XGPushConfig (the real SDK can't be had): nothing to configure.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static void enableDebug(Context context, boolean enable) {
	}
}
