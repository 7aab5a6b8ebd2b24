/*
 * Preference keys, each made by NameEncryptor.encrypt from a plain label, plus cache paths.
 */
package com.brirevel.util;

import com.calreria.libs.uitls.encrtpt.NameEncryptor;
import com.brirevel.app.BrireVelApp;

public final class AppConstants {


	public static final String DEVICE_KEY = NameEncryptor.encrypt("DEVICE");
	public static final String CUSTOM_BACKGROUND_URI_KEY = NameEncryptor.encrypt("CUSTOM_BACKGROUP_URI");
	public static final String IDC_KEY = NameEncryptor.encrypt("IDC");
	public static final String GUIDE_KEY = NameEncryptor.encrypt("GUIDE");
	
	/**
	 * Evaluated during class initialization, so BrireVelApp.instance must already be set when
	 * AppConstants is first used.
	 */
	public static final String CACHE_DIR = BrireVelApp.instance.getCacheDir().getAbsolutePath();
	
	public static String file2Path = CACHE_DIR + "/file2";
}
