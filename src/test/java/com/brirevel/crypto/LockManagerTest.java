/*
 * Checks when LockManager.showLockScreen starts a screen. It starts nothing right after
 * updateActiveTime, LockAppActivity once two idle minutes have passed with the password on, and
 * LockAppTipsActivity while locked. It starts nothing when the given activity is itself the tips
 * screen. The manager is a singleton, so finally resets both flags for later tests.
 */
package com.brirevel.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brirevel.LockAppActivity;
import com.brirevel.activity.LockAppTipsActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class LockManagerTest {

	/**
	 * Returns the class name of the next started activity, or null when nothing was started.
	 */
	private static String started(Activity activity) {
		android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent != null ? intent.getComponent().getClassName() : null;
	}

	@Test
	public void lockScreenComesAfterIdleOrWhileLockedButNeverOverItself() {
		LockManager lock = LockManager.getInstance();
		Activity screen = Robolectric.buildActivity(Activity.class).get();
		try {
			lock.setLocked(false); // the manager is one per sandbox
			lock.setPwdEnabled(true);
			lock.updateActiveTime();
			lock.showLockScreen(screen);
			assertNull(started(screen));

			// Advancing the main looper two minutes moves the clock past the idle limit counted
			// from updateActiveTime.
			ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
			lock.showLockScreen(screen);
			assertEquals(LockAppActivity.class.getName(), started(screen));

			lock.setLocked(true);
			lock.showLockScreen(screen);
			assertEquals(LockAppTipsActivity.class.getName(), started(screen));

			LockAppTipsActivity tips = Robolectric.buildActivity(LockAppTipsActivity.class).get();
			lock.showLockScreen(tips);
			assertNull(started(tips));
		} finally {
			lock.setLocked(false);
			lock.setPwdEnabled(false);
		}
	}
}
