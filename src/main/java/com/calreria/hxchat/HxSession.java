package com.calreria.hxchat;

/**
 * The chat session of this device: the account that ChatManager holds.
 */
public class HxSession {

	private static final HxSession instance = new HxSession();

	public static HxSession getInstance() {
		return instance;
	}

	public String getUsername() {
		return ChatManager.getInstance().getCurrentUsername();
	}
}
