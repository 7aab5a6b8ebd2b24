/*
 * Stores a login token as a serialized file in the app cache directory, tied to the device id and
 * to the response date. getCacheToken moves a token from the old path to the new one, then checks
 * it with isValid, which deletes the file when the token is too old or from another device.
 */
package com.brirevel.entity;

import com.calreria.libs.uitls.ObjectFileStore;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.cache.CacheManager;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.crypto.AppUtils;

import java.io.File;
import java.util.Calendar;

public class Token extends BaseResponse {

	private static final long serialVersionUID = 6588338994376109717L;

	public static final String mOldCachePath = CacheManager.cacheRoot;
	/**
	 * This is the old location. getCacheToken moves a token found here to mCacheFilePath.
	 */
	public static final String mOldCacheFilePath = mOldCachePath + "/tk.ser";
	public static final String mCachePath = BrireVelApp.getCacheDirectory()+"/";
	public static final String mCacheFilePath = mCachePath+com.calreria.libs.uitls.encrtpt.NameEncryptor.encrypt("token");


	public String token;
	private String uuid = "";
	public String uid = "";

	public boolean isValid() {
		Calendar now = Calendar.getInstance();
		Calendar tk = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		tk.setTimeInMillis(respDate);
		// Months elapsed since the token was issued, across year boundaries.
		int amonth = (now.get(Calendar.YEAR) - tk.get(Calendar.YEAR)) * 12
				+ now.get(Calendar.MONTH) - tk.get(Calendar.MONTH);
        // The difference counts calendar months and ignores days: issued in month 10 and checked
        // in month 4 of the next year gives 12 + 4 - 10 = 6, still valid; month 5 gives 7 and the
        // token is dropped.
        if (amonth > 6) {
            delete();
            return false;
        } else {
            String uuid = AppUtils.getDeviceId();
            // A token without a stored device id, or one saved on another device, is removed as
            // well.
            if (this.uuid == null || !this.uuid.equals(uuid)) {
                delete();
                return false;
            } else {
            	return true;
            }
        }

	}

	public boolean saveToCache() {
		return writeCache(true);
	}

	private boolean writeCache(boolean refresh) {
		// Make sure there is a cache directory.
		File cache = new File(mCachePath);
		if (!cache.exists()) {
			cache.mkdirs();
		}
		// The device id is stamped before writing so that isValid later accepts the token on this
		// device.
		uuid = AppUtils.getDeviceId();
		boolean b = ObjectFileStore.writeObject(this, mCacheFilePath);
		// getCacheToken passes false when migrating, so only a fresh save reloads the app token
		// and clears CacheManager.
		if (b && refresh) {
			BrireVelApp.reloadToken();
			CacheManager.clear();
		}
		return b;
	}

	public static boolean deleteOld() {
		boolean b = new File(mOldCacheFilePath).delete();
		if (b) {
			BrireVelApp.clearToken();
			CacheManager.clear();
		}
		return b;
	}


	public static boolean delete() {
		boolean b = new File(mCacheFilePath).delete();
		// App token and cache are reset only when a file was actually removed; with no file
		// nothing else changes.
		if (b) {
			BrireVelApp.clearToken();
			CacheManager.clear();
		}
		return b;
	}

	public static Token getCacheToken(){
		Token tk = null;
		try {
			if (new File(mOldCacheFilePath).exists()) {
				tk = (Token) ObjectFileStore.readObject(mOldCacheFilePath);
			}
		} catch (Exception ex) {
			// A failed read of the old file returns null here, without trying the new path.
			return tk;
		}
		try {
			// A token in the old location is moved to the new one.
			if(tk != null){
				tk.writeCache(false);
				Token.deleteOld();
			} else {
				tk = (Token) ObjectFileStore.readObject(mCacheFilePath);
			}
			// isValid has already deleted the file of a rejected token.
			if (tk != null && !tk.isValid()) {
				tk = null;
			}
		} catch (Exception ex) {
		}

		return  tk;
	}
}
