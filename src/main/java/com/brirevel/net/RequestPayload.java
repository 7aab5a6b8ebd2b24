/*
 * Builds the JSON envelope each request sends: fixed app and servname fields, the command as
 * funcname, a client version string, the current access token, and a "request" object that starts
 * empty and is filled by addParam. toBytes serializes the whole envelope as UTF-8.
 */
package com.brirevel.net;

import com.brirevel.app.BrireVelApp;
import com.brirevel.crypto.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestPayload {
	
	private JSONObject payload;
	
	private static String version = "";
	
	static {
		
		// Computed once per class load, as "Android-" followed by the app version.
		version = "Android" + "-" + AppUtils.getAppVersion();
	}
	
	public RequestPayload(String funcName) throws JSONException {
		
		this.payload = new JSONObject();
		
		this.payload.put("app", "hunter");
		this.payload.put("servname", "tk");
		this.payload.put("funcname", funcName);
		this.payload.put("version", version);
		// The token is read at construction, so a request carries the token in effect when it was
		// built.
		this.payload.put("accessToken", BrireVelApp.getToken());
		this.payload.put("request", new JSONObject());
	}
	
	public final boolean addParam(String key, Object value) {
		
		try {
			// A JSONException, for example from a NaN or infinite Double, is reported as false
			// rather than thrown.
			this.payload.getJSONObject("request").put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public final byte[] toBytes() {

		return this.payload.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}
}
