/*
 * Keeps a set of peer user names in its own preferences file; saving a name twice leaves one
 * entry, and removing an absent name writes the set back unchanged.
 */
package com.calreria.hxchat.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The peers this device has opened chats with, kept beside the chat service's own conversations.
 */
public class ConversationStore {

	private static final String KEY = "conversations";

	private final SharedPreferences prefs;

	public ConversationStore(Context context) {
		prefs = context.getSharedPreferences("hx_conversations", Context.MODE_PRIVATE);
	}

	public void saveConversation(String username) {
		// The stored set is copied before it is changed, since the set that getStringSet returns
		// must not be modified.
		Set<String> names = new HashSet<String>(prefs.getStringSet(KEY, new HashSet<String>()));
		names.add(username);
		prefs.edit().putStringSet(KEY, names).commit();
	}

	public void removeConversation(String username) {
		Set<String> names = new HashSet<String>(prefs.getStringSet(KEY, new HashSet<String>()));
		names.remove(username);
		prefs.edit().putStringSet(KEY, names).commit();
	}
}
