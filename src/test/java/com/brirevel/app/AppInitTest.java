/*
 * Checks two app-level behaviours. An AppInit request sent through ApiClient caches the server's
 * notice and host map, and its current host stays the one in use. onLowMemory stops the looper
 * thread of the shared BackgroundWorker.
 */
package com.brirevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brirevel.AppTestSupport;
import com.brirevel.activity.LoginTest;
import com.brirevel.component.protocol.request.AppInitReq;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.net.ApiClient;
import com.brirevel.stub.server.ApiServer;
import com.brirevel.util.BackgroundWorker;

import java.lang.ref.Reference;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.brirevel.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AppInitTest {

	@Test
	public void appInitRoundTripCachesHostsAndKeepsTheHostInUse() throws Exception {
		ApiServer server = AppTestSupport.startServer();
		String host = "127.0.0.1:" + server.getPort();
		BrireVelApp app = (BrireVelApp) RuntimeEnvironment.getApplication();

		AppInitCallback callback = new AppInitCallback(app);
		ApiClient.getInstance().send(new AppInitReq(callback));

		// Only the reply gives the stand-in's notice; the hosts were set before it.
		LoginTest.waitFor(() -> !AppInitEntity.getCache().getStringExtra("rec_notice").isEmpty());
		Reference.reachabilityFence(callback); // a request holds its callback weakly
		AppInitEntity cached = AppInitEntity.getCache();
		assertEquals("推荐成功后，顾问会在两个工作日内联系您的好友。", cached.getStringExtra("rec_notice"));
		assertEquals(host, cached.mHostMap.get("idc"));
		assertEquals(host, cached.mCurIP);
	}

	@Test
	public void lowMemoryEndsTheBackgroundWorkerThread() throws Exception {
		Thread worker = BackgroundWorker.getInstance().getLooper().getThread();
		RuntimeEnvironment.getApplication().onLowMemory();
		// join waits at most five seconds, so the assertion fails instead of hanging if the thread
		// keeps running.
		worker.join(5000);
		assertFalse(worker.isAlive());
	}
}
