/*
 * Gathers static helpers, many of which reach the app through BrireVelApp.instance and so need it
 * set before they are called. Screen helpers convert dp and read display metrics. Device helpers
 * read settings, build facts, Wi-Fi and telephony, and turn missing data into empty strings. Phone
 * helpers clean and check numbers. The crypto part makes random hex secrets and RSA-encrypts text
 * with the embedded public key. The private constructor means the class is used only through its
 * static methods.
 */
package com.brirevel.crypto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.brirevel.app.BrireVelApp;
import com.calreria.libs.uitls.encrtpt.NameEncryptor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * App-wide helpers: resources and screen, device facts, phone numbers, image options, formatting,
 * and the field crypto shared with the server (key wrapping with the app's RSA public key).
 */
public final class AppUtils {

	/** The app's RSA public key (X.509 DER, Base64); the server holds the private half. */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwIU4nPtwKMpxosU4i8234Lb7Os55uJK4w3yna6X0/2q4Nx0ZWCmzyV5OAdpFI3cG60H3VfyDTmDCzmX5O0A9k0LtXrK2BDfAuxAPVGzkhYpXCr5/QXjHFVpRDE9dr3J4Q3sbtpsyG3QjV4KrmLji2U26M5AwMwFnDimY2jnRRowIDAQAB";

	/**
	 * One shared generator for generateRsaKeyId; SecureRandom seeds itself, so it needs no setup.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private AppUtils() {
	}

	public static String getStringRes(int id) {
		return BrireVelApp.instance.getString(id);
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: at
		// density 2.75, 3dp gives 8.25 + 0.5 = 8.75, which casts to 8, and 5dp gives 13.75 + 0.5 =
		// 14.25, which casts to 14.
		return (int) (dp * BrireVelApp.instance.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return BrireVelApp.instance.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Keeps the digits only and drops the country prefix 86, e.g. "+86 138-0000-0000" gives
	 * "13800000000".
	 */
	public static String stripPhoneNumber(String phone) {
		if (phone == null)
			return "";
		// Every non-digit goes, so spaces, dashes and a leading plus are gone before the prefix
		// check.
		String digits = phone.replaceAll("[^0-9]", "");
		// The length test keeps an 11-digit string that starts with 86 as it is; only a longer
		// string loses its first two digits, e.g. "8613800000000" (13 digits) becomes
		// "13800000000".
		if (digits.length() > 11 && digits.startsWith("86"))
			digits = digits.substring(2);
		return digits;
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String phone) {
		// matches needs the whole string to fit the pattern, so a number that still has spaces,
		// dashes or a "+86" prefix fails unless it has been through stripPhoneNumber.
		return phone != null && phone.matches("1\\d{10}");
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static DisplayImageOptions buildImageOptions(int loadingRes, int failRes) {
		// failRes serves both for an empty URI and for a failed load, and images are cached in
		// memory and on disk.
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static DisplayImageOptions defaultImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * ANDROID_ID, or else a random id made once and kept in the app's preferences, so it stays
	 * the same across runs.
	 */
	public static String getDeviceId() {
		Context ctx = BrireVelApp.instance;
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		// TextUtils.isEmpty covers both a null and an empty value from the settings provider.
		if (!TextUtils.isEmpty(id))
			return id;
		SharedPreferences prefs = BrireVelApp.instance.getPrefs();
		// The preference key name is itself passed through NameEncryptor, so reading and writing
		// the id must both use this same call.
		String key = NameEncryptor.encrypt("uuid");
		id = prefs.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes before returning, so the id is stored before it is handed out and
			// later calls read it back.
			prefs.edit().putString(key, id).commit();
		}
		return id;
	}

	public static String getDeviceUniqueId() {
		return getDeviceId();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getWifiIpAddress() {
		WifiManager wifi = (WifiManager) BrireVelApp.instance.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		int ip = wifi != null && wifi.getConnectionInfo() != null ? wifi.getConnectionInfo().getIpAddress() : 0;
		// The int holds the address low byte first, so each octet is shifted down and masked:
		// 0x0100A8C0 gives 192.168.0.1. The & 0xff drops the sign bits that >> copies in for a
		// negative int.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** An application <meta-data> value, or "" when there is none. */
	public static String getMetaDataString(String name) {
		try {
			ApplicationInfo info = BrireVelApp.instance.getPackageManager().getApplicationInfo(
					BrireVelApp.instance.getPackageName(), PackageManager.GET_META_DATA);
			// Manifest values may be numbers or booleans as well as text, so String.valueOf turns
			// any of them into a string.
			if (info.metaData != null && info.metaData.get(name) != null)
				return String.valueOf(info.metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Reached when the package lookup fails or the name has no value.
		return "";
	}

	public static String getAppVersion() {
		try {
			return BrireVelApp.instance.getPackageManager().getPackageInfo(
					BrireVelApp.instance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The device's own line number; "" when it is unknown or not allowed. */
	public static String getPhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) BrireVelApp.instance
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the line number can need the phone permission; without it the
			// SecurityException becomes "".
			String number = tm.getLine1Number();
			return number != null ? number : "";
		} catch (SecurityException e) {
			return "";
		}
	}

	/** A fresh per-request secret: 16 random bytes as 32 lowercase hex chars. */
	public static String generateRsaKeyId() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// %02x keeps leading zeros and prints negative bytes unsigned, so each byte gives
			// exactly two characters: 5 gives "05" and (byte) -1 gives "ff".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/** RSA/ECB/PKCS1Padding with the app's public key; Base64 without line breaks. */
	public static String encryptText(String text) {
		try {
			// The key is parsed from PUBLIC_KEY on every call. Any failure in parsing, cipher
			// setup or encryption becomes an IllegalStateException, so callers get an unchecked
			// error rather than a result to check.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// Text is UTF-8 encoded first; with PKCS#1 v1.5 padding one call can take at most the
			// key size in bytes minus 11, and longer input fails in doFinal.
			return Base64.getEncoder().encodeToString(
					cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] decodeBase64(String text) {
		// The basic decoder rejects line breaks and URL-safe characters with an
		// IllegalArgumentException.
		return Base64.getDecoder().decode(text);
	}

	public static int parseIntSafe(String text) {
		try {
			// trim lets " 42 " parse. Null, empty or non-numeric text and values outside the int
			// range all give 0.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int parseColorSafe(String color, int fallback) {
		try {
			// Any exception from Color.parseColor, such as for an unknown name or bad hex, returns
			// fallback.
			return Color.parseColor(color);
		} catch (Exception e) {
			return fallback;
		}
	}

	public static void setChildrenEnabled(boolean enabled, ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			child.setEnabled(enabled);
			// Recursing into nested groups changes the whole subtree, not only the direct
			// children; the group passed in keeps its own state.
			if (child instanceof ViewGroup)
				setChildrenEnabled(enabled, (ViewGroup) child);
		}
	}

	public static String formatDate(String pattern, long millis) {
		// A new SimpleDateFormat is made per call because instances are not thread-safe.
		// Locale.CHINA gives Chinese month and weekday names, and the device's default time zone
		// applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** Date with its weekday, e.g. "05-12 星期一". */
	public static String formatWeekDate(long millis) {
		// EEEE is the full weekday name in that locale.
		return formatDate("MM-dd EEEE", millis);
	}

	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static boolean deleteRecursively(File file) {
		// listFiles is null for a plain file or an unreadable directory, so those go straight to
		// delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		// A path that is already gone counts as success, so a missing file returns true. The
		// children's results are ignored; a directory that still holds children fails its own
		// delete and returns false.
		return file.delete() || !file.exists();
	}
}
