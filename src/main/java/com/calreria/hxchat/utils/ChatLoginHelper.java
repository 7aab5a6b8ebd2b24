package com.calreria.hxchat.utils;

import android.content.Context;
import android.content.Intent;

import com.calreria.hxchat.ChatManager;
import com.calreria.hxchat.activity.ChatActivity;
import com.calreria.hxchat.db.ConversationStore;

/**
 * Keeps the chat account the app's server hands out, and opens a chat once logged in.
 */
public class ChatLoginHelper {

	/**
	 * Stores the account given at the app's login and logs in to the chat service with it.
	 */
	public static void login(String hxId, String hxPwd) {
		ChatManager.getInstance().setUsername(hxId);
		ChatManager.getInstance().setPassword(hxPwd);
		ChatManager.getInstance().login();
	}

	/**
	 * Records the peer of the chat just logged in for and opens the chat with it.
	 */
	public static void openChat(Context context, String chatId) {
		new ConversationStore(context).saveConversation(chatId);
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("userId", chatId);
		context.startActivity(intent);
	}
}
