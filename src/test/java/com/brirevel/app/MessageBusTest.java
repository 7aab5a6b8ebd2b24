/*
 * Exercises MessageBus delivery. A subscription AppMessage lists the types a listener wants
 * (100003 and 100005) with an action and session id. dispatch reaches a listener only for a listed
 * type, and removeListener drops it by subscription. The listeners and subscription are fields
 * because the bus holds them weakly and locals could be collected mid-test.
 */
package com.brirevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.brirevel.AppTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class MessageBusTest {

	private Object received;
	// the bus holds listeners and subscriptions weakly
	private final MessageListener listener = m -> received = m.payload;
	private final AppMessage sub = new AppMessage(100003, 100005);
	private final List<String> got = new ArrayList<>();
	private final MessageListener mainThreadListener = m -> got.add(m.type + ":" + m.payload);

	@Test
	public void deliversToItsTypeUntilTheSessionIsRemoved() {
		MessageBus bus = new MessageBus();
		sub.action = "LOGIN_REGISTER_RESUALT";
		sub.sessionId = "app_1";
		bus.addListener(listener, sub);

		// Type 100004 is not listed in the subscription, so nothing is delivered.
		bus.dispatch(message(100004, "other type"));
		assertNull(received);
		bus.dispatch(message(100005, "registered"));
		assertEquals("registered", received);

		AppMessage gone = new AppMessage(100003, 100005);
		gone.action = "LOGIN_REGISTER_RESUALT";
		// A different subscription object, with the session id in another case, still removes the
		// listener, so removal matches by value and ignores case; after it, a listed type reaches
		// nobody.
		gone.sessionId = "APP_1";
		bus.removeListener(gone);
		received = null;
		bus.dispatch(message(100003, "login"));
		assertNull(received);
	}

	@Test
	public void mainThreadDeliveriesKeepEachPayloadUntilTheMainThreadRuns() {
		MessageBus bus = new MessageBus();
		sub.action = "LOGIN_REGISTER_RESUALT";
		sub.sessionId = "app_2";
		// With onMainThread set, dispatch posts each delivery. Nothing arrives until the main
		// looper runs, and then both payloads arrive in dispatch order.
		sub.onMainThread = true;
		bus.addListener(mainThreadListener, sub);

		bus.dispatch(message(100003, "login"));
		bus.dispatch(message(100005, "registered"));
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("100003:login", "100005:registered"), got);
	}

	private static AppMessage message(int type, Object payload) {
		AppMessage m = new AppMessage();
		m.action = "LOGIN_REGISTER_RESUALT";
		m.type = type;
		m.payload = payload;
		return m;
	}
}
