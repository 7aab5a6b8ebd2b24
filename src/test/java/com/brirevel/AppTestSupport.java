package com.brirevel;

import com.brirevel.entity.AppInitEntity;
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
		AppInitEntity setting = new AppInitEntity();
		setting.mCurIP = "127.0.0.1:" + server.getPort();
		setting.saveCacheData();
		return server;
	}
}
