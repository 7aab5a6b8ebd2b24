// Stand-in for Umeng analytics' session manager (the real SDK can't be had): it keeps no
// sessions, so a report holds only the app's package.
package com.umeng.analytics.upload;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {
	public static JSONObject buildReport(Context context) throws JSONException {
		return new JSONObject().put("package", context.getPackageName());
	}
}
