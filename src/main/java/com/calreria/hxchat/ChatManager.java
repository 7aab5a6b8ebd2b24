package com.calreria.hxchat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Holds the chat account of this device (user name and password of the chat service), kept in
 * the preferences so that it survives a restart; init logs in with it again.
 */
public class ChatManager {

	private static final String PREFS = "hx_chat";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";

	/** Nickname shown to the peers; none is set by default. */
	public static String nickName;

	private static ChatManager instance;

	private SharedPreferences prefs;
	private String username;
	private String password;

	public static synchronized ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	public synchronized void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		username = prefs.getString(KEY_USERNAME, null);
		password = prefs.getString(KEY_PASSWORD, null);
		login();
	}

	/** Logs in to the chat service with the account held here, if there is one. */
	public void login() {
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			EMChatManager.getInstance().login(username, password, new EMCallBack() {
				public void onSuccess() {
				}

				public void onProgress(int progress, String status) {
				}

				public void onError(int code, String message) {
				}
			});
		}
	}

	public String getCurrentUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setUsername(String username) {
		this.username = username;
		save(KEY_USERNAME, username);
	}

	public void setPassword(String password) {
		this.password = password;
		save(KEY_PASSWORD, password);
	}

	private void save(String key, String value) {
		if (prefs != null) {
			prefs.edit().putString(key, value).commit();
		}
	}
}
