package com.brirevel.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevel.LockAppActivity;
import com.brirevel.activity.LockAppTipsActivity;
import com.brirevel.app.BrireVelApp;
import com.brirevel.entity.PatternEntity;
import com.calreria.libs.uitls.ObjectFileStore;
import com.calreria.libs.uitls.encrtpt.NameEncryptor;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The gesture lock: whether it is on, the local salted hash of the pattern, the lock-out, and the
 * time of the last activity. saveCache keeps the state in an encrypted file; the active time lives
 * only in memory, so a fresh start with the lock on asks for the pattern.
 */
public final class LockManager implements Serializable {

	private static final long serialVersionUID = -5049512880125318541L;

	/** Idle time (elapsed realtime) after which the lock screen is shown again. */
	private static final long LOCK_TIMEOUT = 60 * 1000L;

	private static LockManager instance;

	private boolean pwdEnabled;
	private boolean locked;
	private String salt = "";
	private String pattern = "";
	private transient long activeTime;

	private LockManager() {
	}

	public static synchronized LockManager getInstance() {
		if (instance == null) {
			Object saved = ObjectFileStore.readEncryptedObject(cachePath());
			instance = saved instanceof LockManager ? (LockManager) saved : new LockManager();
		}
		return instance;
	}

	private static String cachePath() {
		return BrireVelApp.getCacheDirectory() + "/" + NameEncryptor.encrypt("lock");
	}

	public synchronized boolean saveCache() {
		return ObjectFileStore.writeEncryptedObject(this, cachePath());
	}

	/**
	 * Shows the lock-out notice while locked, else the unlock screen when the lock is on and the
	 * app was idle too long. Never over either of them.
	 */
	public void showLockScreen(Activity activity) {
		if (activity instanceof LockAppActivity || activity instanceof LockAppTipsActivity)
			return;
		if (this.locked) {
			activity.startActivity(new Intent(activity, LockAppTipsActivity.class));
		} else if (this.pwdEnabled
				&& SystemClock.elapsedRealtime() - this.activeTime > LOCK_TIMEOUT) {
			activity.startActivity(new Intent(activity, LockAppActivity.class));
		}
	}

	public void updateActiveTime() {
		this.activeTime = SystemClock.elapsedRealtime();
	}

	public void setPwdEnabled(boolean enabled) {
		this.pwdEnabled = enabled;
	}

	public boolean isPwdEnabled() {
		return this.pwdEnabled;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setPatternEntity(PatternEntity entity) {
		this.salt = entity.salt;
		this.pattern = entity.pattern;
	}

	public boolean isPatternEmpty() {
		return TextUtils.isEmpty(this.pattern);
	}

	public boolean checkPattern(String input) {
		return !isPatternEmpty() && hashPattern(input, this.salt).equals(this.pattern);
	}

	/** Hex SHA-256 of pattern followed by salt. */
	public String hashPattern(String input, String salt) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(
					(input + salt).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
