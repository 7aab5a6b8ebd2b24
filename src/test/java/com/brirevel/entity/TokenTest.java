/*
 * Checks Token's cache rules: saveToCache writes a token stamped with respDate. getCacheToken
 * returns it only if it was issued no more than six months ago and is read on the device whose
 * ANDROID_ID was current when it was saved.
 */
package com.brirevel.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.provider.Settings;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.brirevel.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class TokenTest {

	private static void save(String value, int monthsAgo) {
		Token token = new Token();
		token.token = value;
		Calendar issued = Calendar.getInstance();
		// Calendar.add moves the issue date back by whole months from now, so 6 is still accepted
		// and 7 is refused.
		issued.add(Calendar.MONTH, -monthsAgo);
		token.respDate = issued.getTimeInMillis();
		token.saveToCache();
	}

	@Test
	public void tokenIsKeptUpToSixMonthsOnTheSameDevice() {
		save("fresh", 6);
		assertEquals("fresh", Token.getCacheToken().token);

		save("old", 7);
		assertNull(Token.getCacheToken());
		// An expired token is not only refused: its cache file is removed too.
		assertFalse(new File(Token.mCacheFilePath).exists());

		save("moved", 0);
		// Changing ANDROID_ID after a fresh save makes the stored token read as null, as it would
		// on another device.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "another-device");
		assertNull(Token.getCacheToken());
	}
}
