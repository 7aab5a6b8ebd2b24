package com.brirevel.app;

import static org.junit.Assert.assertEquals;

import com.brirevel.AppTestSupport;
import com.brirevel.component.protocol.request.AppInitReq;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.net.ApiClient;
import com.brirevel.stub.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetAppInitTest {

	@Test
	public void appInitRoundTripCachesHostsAndKeepsTheHostInUse() throws Exception {
		ApiServer server = AppTestSupport.startServer();
		String host = "127.0.0.1:" + server.getPort();
		BrireVelApp app = (BrireVelApp) RuntimeEnvironment.getApplication();

		ApiClient.getInstance().send(new AppInitReq(new AppInitCallback(app)));

		// Only the reply gives the stand-in's notice; the hosts were set before it.
		AppInitEntity cached = AppInitEntity.getCache();
		for (int i = 0; i < 100 && cached.getStringExtra("rec_notice").isEmpty(); i++) {
			Thread.sleep(100);
			cached = AppInitEntity.getCache();
		}
		assertEquals("推荐成功后，顾问会在两个工作日内联系您的好友。", cached.getStringExtra("rec_notice"));
		assertEquals(host, cached.mHostMap.get("idc"));
		assertEquals(host, cached.mCurIP);
	}
}
