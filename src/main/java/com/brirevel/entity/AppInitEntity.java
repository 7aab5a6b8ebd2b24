package com.brirevel.entity;

import com.brirevel.component.protocol.request.BaseRespEx;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's start-up settings (AppInit), cached under one name; mCurIP is the host in use.
 */
public class AppInitEntity extends BaseRespEx {

	private static final long serialVersionUID = -6110432671289373447L;

	public String mCurIP = "";
	/** Host key ("idc"...) to address. */
	public Map mHostMap = new HashMap();
	/** 0 up to date, 1 optional update, 2 forced update. */
	public int mCheckVersion;
	public boolean mEnableInvite;
	public String mUpdateUrl;
	public String mUpdateInfo;
	public String mLaunchPic;
	public String meRpId;
	public String interviewRpId;
	public int interviewRpCount;
	/** Whether the gesture password is on. */
	public boolean salt;
	public boolean subscribed;
	public boolean subscribedNotSeted;

	private HashMap extras = new HashMap();

	public void addExtra(String key, Object value) {
		this.extras.put(key, value);
	}

	public String getStringExtra(String key) {
		Object value = this.extras.get(key);
		return value != null ? value.toString() : "";
	}

	public boolean isStats() {
		Object stats = this.extras.get("stats");
		return stats instanceof Integer && ((Integer) stats).intValue() != 0;
	}

	@Override
	protected String getCacheFileName(Object args) {
		return "app_init";
	}

	public static AppInitEntity getCache() {
		return (AppInitEntity) BaseRespEx.getCacheData(AppInitEntity.class, "");
	}
}
