/*
 * Builds a session report with SessionManager.buildReport and posts it through JsonClient.execute,
 * trying each address in UploadConfig.uploadUrls in order until one yields a non-null
 * ReportResult. The work runs as a Runnable, and it is skipped when AnalyticsConfig.requireNetwork
 * is set and the device is offline. Any exception is caught and logged through DebugLog.
 */
package com.umeng.analytics.upload;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.NetworkUtils;
import com.umeng.analytics.UploadConfig;

import org.json.JSONObject;

import u.aly.DebugLog;
import u.aly.JsonClient;

public final class DataUploadTask extends JsonClient implements Runnable {	
	public DataUploadTask(final SessionManager manager,Context context){
		owner = manager;
		// Only the application context is held, so a long-running upload does not keep an Activity
		// alive.
		this.context = context.getApplicationContext();
	}


	Context context ;
	final SessionManager owner;
	
	@Override
	public final void run() {
		if(AnalyticsConfig.requireNetwork && !NetworkUtils.isConnected(context)){
			return;
		}
		try {			
			JSONObject report = SessionManager.buildReport(context);
			JsonPayload payload = new JsonPayload(owner,report);
			ReportResult result = null;
			String[] uploadUrls = UploadConfig.uploadUrls;
			// The same payload is reused, and only its URL changes each round; a non-null result
			// stops the loop, so later URLs are tried only after earlier ones return null.
			for (int i = 0; i < uploadUrls.length; i++) {
				String reportUrl = uploadUrls[i];
				payload.setUrl(reportUrl);
				result = (ReportResult) execute(payload, ReportResult.class);
				if (result != null) {
					break;
				}
			}
			if (result == null) {
				return;
			}
			 
		} catch (Exception e) {
			DebugLog.printError();
		}
		
	}
}
