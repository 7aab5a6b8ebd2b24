/*
 * Checks that replies from the API client reach an ApiCallback as the right event: a server error,
 * a reply that is not JSON, a timeout, a cancel and a gzip-compressed reply, plus a race in
 * ClockTimer. Callback puts every event into a small queue, and the tests read from it with next()
 * or poll(). Before each test, AppTestSupport starts the local server. The timeout, cancel and
 * gzip tests give their own HttpService a request aimed at a socket or server they open
 * themselves, and they close it in finally.
 */
package com.brirevel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brirevel.AppTestSupport;
import com.brirevel.activity.LoginTest;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.GetMyAccountReq;
import com.brirevel.component.protocol.request.MeReq;
import com.brirevel.component.protocol.request.RecommendCheckReq;
import com.calreria.libs.net.http.HttpError;
import com.calreria.libs.net.http.HttpService;

import com.brirevel.entity.MeEntity;
import com.calreria.libs.utils.clock.ClockTimer;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.brirevel.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class ApiClientTest {

	/** Records what reaches the callback (through the main looper). */
	static final class Callback implements ApiCallback {
		/**
		 * An ArrayBlockingQueue of capacity 4, so add() throws IllegalStateException if a fifth
		 * event arrives before any have been read.
		 */
		final BlockingQueue<Object> events = new ArrayBlockingQueue<Object>(4);

		public boolean isActive() { return true; }
		public void onTimeout() { events.add("timeout"); }
		public void onCancelled() { events.add("cancelled"); }
		public void onFailed(HttpError failure) { events.add(failure); }
		public void onResponse(BaseResponse response) { events.add(response); }

		/**
		 * Blocks in LoginTest.waitFor until an event is queued, then removes and returns the
		 * oldest one.
		 */
		Object next() throws Exception {
			LoginTest.waitFor(() -> !events.isEmpty());
			return events.poll();
		}
	}

	@Before
	public void pointAtServer() throws Exception {
		// Runs before every test, so each test starts against a server that is already running.
		AppTestSupport.startServer();
	}

	@Test
	public void serverErrorReachesOnFailedWithItsMessage() throws Exception {
		Callback callback = new Callback();

		int seqNo = ApiClient.getInstance().send(new GetMyAccountReq(callback, "", "")); // no token: refused
		Thread.sleep(300); // the stand-in has answered: the reply waits for the main thread that sent it
		assertTrue(callback.events.isEmpty());

		// The failure must arrive as an HttpError whose detail is a ResponseStatus with the
		// server's code 1001 and the same sequence number that send() returned.
		HttpError error = (HttpError) callback.next();
		assertEquals("请先登录", error.getMessage());
		assertEquals(1001, ((ResponseStatus) error.detail).code);
		assertEquals(seqNo, ((ResponseStatus) error.detail).seqNo);
	}

	@Test
	public void recommendCheckReplyThatIsNotJsonFails() {
		Callback callback = new Callback();
		// Calls handleResponse directly with a charset and an HTML body, so no network is
		// involved.
		new RecommendCheckReq(callback, 101, "13800000001").handleResponse("utf-8", "<html>502 Bad Gateway</html>".getBytes());
		// poll() does not wait, so this passes only if handleResponse reports the failure before
		// it returns.
		assertEquals("请求失败，请稍后重试（102）", ((HttpError) callback.events.poll()).getMessage());
	}

	@Test
	public void timeoutReachesOnTimeout() throws Exception {
		// Port 0 lets the operating system pick any free port.
		ServerSocket silent = new ServerSocket(0); // accepts, never answers
		try {
			Callback callback = new Callback();
			ProtocolHttpRequest request = new ProtocolHttpRequest(new MeReq(callback));
			request.setUrl("http://127.0.0.1:" + silent.getLocalPort() + "/index.php");
			request.setTimeout(500L);

			// a service of its own: the shared one's poller may be stuck in an earlier test's clock
			new HttpService(RuntimeEnvironment.getApplication())
					.execute(request, new ApiHttpListener(ApiClient.getInstance()));
			// Each of up to 20 rounds advances the main looper's clock by 1 s and then waits up to
			// 250 ms of real time, so the 500 ms timeout has about 20 s of fake time in which to
			// fire.
			Object event = null;
			for (int i = 0; i < 20 && event == null; i++) {
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the poller ticks on the fake clock
				event = callback.events.poll(250, TimeUnit.MILLISECONDS);
			}
			assertEquals("timeout", event);
			// The timeout must also leave the request itself marked as cancelled.
			assertTrue(request.isCancelled());
		} finally {
			silent.close();
		}
	}

	@Test
	public void cancelReachesOnCancelled() throws Exception {
		ServerSocket silent = new ServerSocket(0); // accepts, never answers
		try {
			Callback callback = new Callback();
			ProtocolHttpRequest request = new ProtocolHttpRequest(new MeReq(callback));
			request.setUrl("http://127.0.0.1:" + silent.getLocalPort() + "/index.php");
			// cancel() is called right after execute; the socket never answers, so the only event
			// that can arrive is the cancel.
			new HttpService(RuntimeEnvironment.getApplication())
					.execute(request, new ApiHttpListener(ApiClient.getInstance())).cancel();
			assertEquals("cancelled", callback.next());
		} finally {
			silent.close();
		}
	}

	/** A task cancelled from another thread while its check runs leaves no tick to its slot's next task. */
	@Test
	public void clockTaskCancelledDuringItsCheckLeavesNoTick() throws Exception {
		// A one-element array lets the lambda refer to the timer before schedule() has returned
		// it, since a local it captures must be effectively final.
		final ClockTimer[] first = new ClockTimer[1];
		first[0] = ClockTimer.schedule(() -> {
			// Cancels from another thread and joins it, so the cancel is complete while this check
			// is still running; the check then returns true.
			Thread other = new Thread(first[0]::cancel);
			other.start();
			try { other.join(); } catch (InterruptedException e) { throw new RuntimeException(e); }
			return true;
		});
		// Finds the looper of the thread named "base.clock.service", which drives ClockTimer, so
		// its fake clock can be advanced.
		Looper clock = ShadowLooper.getAllLoopers().stream()
				.filter(l -> l.getThread().getName().equals("base.clock.service")).findFirst().get();
		Shadows.shadowOf(clock).idleFor(1500, TimeUnit.MILLISECONDS);
		AtomicInteger ticks = new AtomicInteger();
		// The condition is always true, so each check adds exactly one to ticks.
		ClockTimer next = ClockTimer.schedule(() -> ticks.incrementAndGet() > 0); // takes the freed slot
		Shadows.shadowOf(clock).idleFor(1500, TimeUnit.MILLISECONDS);
		next.cancel();
		// One tick in 1.5 s: a second one would mean a tick left over from the cancelled task ran
		// this task as well.
		assertEquals(1, ticks.get());
	}

	@Test
	public void gzipRepliesAreDecoded() throws Exception {
		HttpServer gzipServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gzipServer.createContext("/index.php", exchange -> {
			// String.valueOf turns a missing header (null) into "null", so contains() cannot
			// throw.
			boolean asked = String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(body);
			gzip.write("{\"code\":0,\"msg\":\"ok\",\"result\":{\"resumeStatus\":\"已完善\"}}".getBytes("UTF-8"));
			gzip.close();
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			// The body is always gzip, but Content-Encoding is sent only when the request asked
			// for gzip, so the test passes only if the client both asks for gzip and decodes it.
			if (asked)
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			exchange.sendResponseHeaders(200, body.size());
			exchange.getResponseBody().write(body.toByteArray());
			exchange.close();
		});
		gzipServer.start();
		try {
			Callback callback = new Callback();
			ProtocolHttpRequest request = new ProtocolHttpRequest(new MeReq(callback));
			request.setUrl("http://127.0.0.1:" + gzipServer.getAddress().getPort() + "/index.php");
			new HttpService(RuntimeEnvironment.getApplication())
					.execute(request, new ApiHttpListener(ApiClient.getInstance()));

			// The decoded JSON must reach onResponse as a MeEntity carrying the resumeStatus from
			// the body.
			assertEquals("已完善", ((MeEntity) callback.next()).resumeStatus);
		} finally {
			gzipServer.stop(0);
		}
	}
}
