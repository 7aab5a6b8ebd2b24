package com.brirevel;

import com.brirevel.entity.AppInitEntity;
import com.brirevel.net.ApiClient;
import com.brirevel.stub.server.ApiServer;

/**
 * Points the app at the stand-in API server the way the app itself chooses its host: the cached
 * AppInitEntity's mCurIP, saved before ApiClient first loads.
 */
public final class AppTestSupport {

	/** One server per Robolectric sandbox (each sandbox loads this class anew). */
	private static ApiServer server;

	private AppTestSupport() {
	}

	public static synchronized ApiServer startServer() throws Exception {
		if (server == null) {
			server = ApiServer.start(0);
		}
		String host = "127.0.0.1:" + server.getPort();
		AppInitEntity setting = new AppInitEntity();
		setting.mCurIP = host;
		setting.mHostMap.put("idc", host);
		setting.saveCacheData();
		// ApiClient reads the setting when it loads; one that an earlier test of this sandbox
		// loaded is moved over by the app's own host switch.
		ApiClient.getInstance().switchHost("tk@idc");
		return server;
	}
}
