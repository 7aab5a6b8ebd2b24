/*
 * Singleton client that picks the server host and sends requests. hostIp starts from the cached
 * init entity (mCurIP first, else the "idc" entry of mHostMap), and every change goes through
 * refreshBaseUrl, which rewrites the static baseUrl and falls back to the default domain when
 * hostIp is empty. switchHost resolves a tag through mHostMap and persists both the IDC flag and
 * mCurIP; updateHostIp applies only while that flag is set. send wraps each request in a
 * ProtocolHttpRequest aimed at the current baseUrl.
 */
package com.brirevel.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calreria.libs.net.http.HttpListener;
import com.calreria.libs.net.http.HttpService;
import com.brirevel.app.BrireVelApp;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.util.AppConstants;

public class ApiClient extends HttpService {

	public static final String TAG = ApiClient.class.getSimpleName();
	
	public static String baseUrl = String.format("https://%1$s/index.php", "api.service.example");
	
	/**
	 * Built during class initialization from BrireVelApp.instance, so that field must be set
	 * before ApiClient is first used.
	 */
	private static ApiClient instance = new ApiClient(BrireVelApp.instance);

	private String hostIp = "";

	private ApiClient(Context context){
		
		super(context);
		
		AppInitEntity initInfo = (AppInitEntity) new AppInitEntity()
				.getCacheData();
		
		if (initInfo != null) {
			
			if (!TextUtils.isEmpty(initInfo.mCurIP)) {
				hostIp = initInfo.mCurIP;
			} else if (initInfo.mHostMap.containsKey("idc")) {
				hostIp = (String) initInfo.mHostMap.get("idc");
			}
		}
		
		refreshBaseUrl();
	}

	/**
	 * Java runs instance field initializers before the constructor body, whatever their position
	 * in the source; this one listener is shared by every execute call.
	 */
	private HttpListener listener = new ApiHttpListener(this);

	public static ApiClient getInstance(){
		
		return instance;
	}
	
	public final void updateHostIp(String ip) {
		
		if (TextUtils.isEmpty(ip))
			return;

		SharedPreferences prefs = BrireVelApp.instance.getPrefs();
		
		boolean usingIdc = prefs.getBoolean(AppConstants.IDC_KEY, false);
		
		// The flag is true only after switchHost chose the "idc" tag; with any other host, IPs
		// passed in here are ignored.
		if (usingIdc) {

			this.hostIp = ip;

			refreshBaseUrl();
		}
	}

	private void refreshBaseUrl() {
		
		if (!TextUtils.isEmpty(hostIp))
			baseUrl = String.format("https://%1$s/index.php", hostIp);
		else
			baseUrl = String.format("https://%1$s/index.php", "api.service.example");
	}

	public final int send( BaseRequest request) {
		
		// Stays -1 when the app is not ready, and in that case nothing is sent.
		int seqNo = -1;

		if (BrireVelApp.instance.isReady()) {
			
			ProtocolHttpRequest httpRequest = new ProtocolHttpRequest(request);
			
			httpRequest.setUrl(baseUrl);
			
			execute(httpRequest, this.listener);
			
			seqNo = request.getSeqNo();
		}

		return seqNo;
	}

	public static boolean isHostTag(String hostTag) {
		
		return hostTag != null && hostTag.startsWith("tk@");
	}

	public final boolean switchHost(String hostTag) {
		
		if (TextUtils.isEmpty(hostTag))
			return false;
		
		AppInitEntity initInfo = (AppInitEntity) new AppInitEntity()
				.getCacheData();
		
		if (initInfo != null) {
			
			// For example "tk@idc" becomes "idc"; a tag without the prefix is looked up unchanged.
			hostTag = hostTag.replace("tk@", "");
			
			if (initInfo.mHostMap.containsKey(hostTag)) {
				
				String hostIp = (String) initInfo.mHostMap.get(hostTag);
				
				if (!TextUtils.isEmpty(hostIp)) {
					
					this.hostIp = hostIp;

					refreshBaseUrl();

					boolean usingIDC = "idc".equals(hostTag);
					
					SharedPreferences.Editor editor = BrireVelApp.instance.getPrefs().edit();
					editor.putBoolean(AppConstants.IDC_KEY, usingIDC);
					// commit writes synchronously, so the flag is stored before true is returned.
					editor.commit();

					// Saving mCurIP lets the next ApiClient construction and AppInitCallback keep
					// this host.
					initInfo.mCurIP = hostIp;
					initInfo.saveCacheData();

					return true;
				}
			}
		}

		return false;
	}
}
