/*
 * Runs the app's gesture lock end to end against the local API server: each test signs up a fresh
 * phone number, sets the pattern Z, then checks how the lock screens and the server react. Replies
 * arrive on network threads, so waitFor polls a condition while running the main looper, and the
 * callback passes each result back through the one-slot reply array. Lock state lives in the
 * process-wide LockManager, so lockOff clears it before and after every test.
 */
package com.brirevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brirevel.activity.AboutUsActivity;
import com.brirevel.activity.LockAppTipsActivity;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.RegisterReq;
import com.brirevel.component.protocol.request.SendSmsReq;
import com.brirevel.component.protocol.request.VerifyPwdReq;
import com.brirevel.crypto.LockManager;
import com.brirevel.entity.Token;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ApiClient;
import com.brirevel.net.ResponseStatus;
import com.brirevel.stub.server.ApiServer;
import com.calreria.libs.net.http.HttpError;
import com.calreria.libs.widget.LockPatternView;
import com.calreria.libs.widget.LockPatternView.Cell;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class GestureLockTest {

	/**
	 * Two different patterns: Z is the one that gets set, and L is drawn as the wrong one against
	 * it.
	 */
	private static final List<Cell> Z = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 1), Cell.of(2, 0));

	private static final List<Cell> L = Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1));

	private final LockManager lock = LockManager.getInstance();

	/**
	 * The callback writes here; a test sets it back to null before a request and then waits for it
	 * to fill.
	 */
	private final Object[] reply = new Object[1];

	private final ApiCallback callback = new ApiCallback() {
		public boolean isActive() { return true; }
		// A timeout or cancel leaves the slot null, so the waiting test fails only when waitFor
		// runs out of rounds.
		public void onTimeout() { }
		public void onCancelled() { }
		public void onFailed(HttpError e) { reply[0] = e; }
		public void onResponse(BaseResponse r) { reply[0] = r; }
	};

	private void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 600 rounds of 50 ms sleep plus 50 ms of looper time, so about 30 seconds of wall
		// clock; the last assert fails the test if the condition never held.
		for (int i = 0; i < 600 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.call());
	}

	/** Signs a new user up with the code the server stand-in "sends" by SMS. */
	private void signUp(String phone) throws Exception {
		AppTestSupport.startServer();
		ApiClient.getInstance().send(new SendSmsReq(phone));
		// The server keeps the code it would text, and the register request reuses it, so no real
		// SMS is needed.
		waitFor(() -> ApiServer.lastSmsTo(phone) != null);
		ApiClient.getInstance().send(new RegisterReq(callback, phone, ApiServer.lastSmsTo(phone), "", "测试"));
		waitFor(() -> reply[0] != null);
		((Token) reply[0]).saveToCache();
		reply[0] = null;
	}

	/** The lock is one per process: leave it off for other tests. */
	@Before
	@After
	public void lockOff() {
		lock.setPwdEnabled(false);
		lock.setPattern("");
		lock.setSalt("");
		lock.setLocked(false);
	}

	@Test
	public void patternSetInSetupLocksAfterIdleAndUnlocksWithIt() throws Exception {
		signUp("13770000001");
		LockPatternSetupActivity setup = Robolectric.buildActivity(LockPatternSetupActivity.class).setup().get();
		// The same pattern is given twice and then confirmed with the right button; setup is
		// expected to finish with the lock turned on.
		setup.onPatternDetected(Z);
		setup.onPatternDetected(Z);
		assertTrue(setup.findViewById(R.id.right_btn).performClick());
		waitFor(setup::isFinishing);
		assertTrue(lock.isPwdEnabled());

		ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class).setup();
		assertNull(shadowOf(about.get()).getNextStartedActivity());
		about.pause();
		// Two minutes of looper time pass while the screen is paused; on resume it is expected to
		// start the lock screen.
		ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
		about.resume();
		Intent locked = shadowOf(about.get()).getNextStartedActivity();
		assertEquals(LockAppActivity.class.getName(), locked.getComponent().getClassName());

		LockAppActivity unlock = Robolectric.buildActivity(LockAppActivity.class, locked).setup().get();
		unlock.onPatternDetected(L);
		// L does not match the saved Z, so the lock screen stays open; Z closes it.
		assertFalse(unlock.isFinishing());
		unlock.onPatternDetected(Z);
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void fiveWrongPatternsLockTheAccount() throws Exception {
		signUp("13770000002");
		lock.setPwdEnabled(true);
		lock.setSalt("5a17");
		// Stores Z as setup would, hashed with the same salt set above, so the lock screen can
		// check a drawn pattern against it.
		lock.setPattern(lock.hashPattern(LockPatternView.patternToString(Z), "5a17"));
		LockAppActivity unlock = Robolectric.buildActivity(LockAppActivity.class).setup().get();
		for (int i = 0; i < 5; i++) {
			unlock.onPatternDetected(L);
		}
		assertFalse(unlock.isFinishing());
		assertTrue(((TextView) unlock.findViewById(R.id.tips)).getText().toString().contains("账户已经被锁定"));

		Activity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals(LockAppTipsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The server refuses the account from now on.
		waitFor(() -> {
			reply[0] = null;
			// The outer waitFor resends this request until the error code matches; the inner one
			// fails the test if a single send gets no reply in time.
			ApiClient.getInstance().send(new VerifyPwdReq(callback, "x"));
			waitFor(() -> reply[0] != null);
			return reply[0] instanceof HttpError && ((ResponseStatus) ((HttpError) reply[0]).detail).code == 4003;
		});
	}
}
