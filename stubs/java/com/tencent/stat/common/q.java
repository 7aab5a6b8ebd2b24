// Stand-in for Tencent MTA's obfuscated common.q (the real SDK can't be had): JSON helper.
package com.tencent.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public class q {
	/** Puts the value only when it is non-empty. */
	public static void a(JSONObject json, String key, String value) throws JSONException {
		if (value != null && value.length() > 0) {
			json.put(key, value);
		}
	}
}
