// Stands in for the Easemob chat SDK (com.easemob.chat.EMChatManager): an in-process chat
// service. Accounts are those the app's server registers (createAccountOnServer); every client
// logged in within this process is reachable by its user id, and a message sent to one lands in
// its conversation with the sender. Callbacks and events run on the main thread.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	/** Error code of a refused login. */
	public static final int INVALID_PASSWORD_USERNAME = 202;
	/** Error code of a send while not logged in. */
	public static final int NOT_LOGGED_IN = 201;

	private static final Map<String, String> accounts = new HashMap<String, String>();
	private static final Map<String, EMChatManager> loggedIn = new HashMap<String, EMChatManager>();
	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();

	/** The app's client. */
	public static EMChatManager getInstance() {
		return instance;
	}

	/** Another client in this process (a peer). */
	public EMChatManager() {
	}

	/** Registers an account, as the app's server does for each chat id it hands out. */
	public static void createAccountOnServer(String username, String password) {
		synchronized (accounts) {
			accounts.put(username, password);
		}
	}

	/** Succeeds for a registered account with its password; a new user starts with no conversations. */
	public void login(final String username, final String password, final EMCallBack callback) {
		final boolean valid;
		synchronized (accounts) {
			valid = !TextUtils.isEmpty(username) && password != null && password.equals(accounts.get(username));
		}
		if (valid) {
			synchronized (loggedIn) {
				if (!username.equals(currentUser)) {
					logout();
					currentUser = username;
				}
				loggedIn.put(username, this);
			}
		}
		post(new Runnable() {
			public void run() {
				if (valid) {
					callback.onSuccess();
				} else {
					callback.onError(INVALID_PASSWORD_USERNAME, "invalid user or password");
				}
			}
		});
	}

	public void logout() {
		synchronized (loggedIn) {
			if (currentUser != null && loggedIn.get(currentUser) == this) {
				loggedIn.remove(currentUser);
			}
			currentUser = null;
			conversations.clear();
		}
	}

	/** The logged-in user, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	/** The replacement shows no notifications, so the nick is not needed. */
	public void updateCurrentUserNick(String nick) {
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** The conversation with this peer, made empty when there is none yet. */
	public EMConversation getConversation(String username) {
		synchronized (conversations) {
			EMConversation conversation = conversations.get(username);
			if (conversation == null) {
				conversation = new EMConversation(username);
				conversations.put(username, conversation);
			}
			return conversation;
		}
	}

	public boolean deleteConversation(String username, boolean isGroup) {
		return conversations.remove(username) != null;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Adds the message to the conversation with its receiver and hands a copy to the receiver's
	 * client when it is logged in here. A send while logged out fails.
	 */
	public void sendMessage(EMMessage message, final EMCallBack callback) {
		message.from = currentUser;
		getConversation(message.getTo()).addMessage(message);
		if (currentUser == null) {
			message.status = EMMessage.Status.FAIL;
			post(new Runnable() {
				public void run() {
					callback.onError(NOT_LOGGED_IN, "not logged in");
				}
			});
			return;
		}
		message.status = EMMessage.Status.SUCCESS;
		final EMChatManager receiver;
		synchronized (loggedIn) {
			receiver = loggedIn.get(message.getTo());
		}
		final EMMessage received = message.toReceived();
		post(new Runnable() {
			public void run() {
				if (receiver != null) {
					receiver.receive(received);
				}
				callback.onSuccess();
			}
		});
	}

	private void receive(EMMessage message) {
		getConversation(message.getFrom()).addMessage(message);
		for (EMEventListener listener : listeners) {
			listener.onEvent(new EMNotifierEvent(message));
		}
	}

	public void registerEventListener(EMEventListener listener) {
		listeners.add(listener);
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
