/*
 * Gives the Android API level of the running device.
 */
package com.calreria.libs.uitls;

import android.os.Build;

public final class SdkUtils {

	private SdkUtils() {
	}

	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}
}
