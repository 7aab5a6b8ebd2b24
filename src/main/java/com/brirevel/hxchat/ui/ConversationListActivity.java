/*
 * Shows the chat conversation list and keeps the app's unread badge current. onCreate registers
 * this activity for chat events and onDestroy removes it. Each event refreshes the list when the
 * fragment is visible and has an adapter, then posts the unread total, which onResume also does.
 * The other base-activity callbacks do nothing here.
 */
package com.brirevel.hxchat.ui;

import android.os.Bundle;
import android.view.View;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;

/**
 * The chat tab: hosts the conversation list, refreshes it when a message arrives, and reports the
 * unread total to the app (action UPDATE_UNREAD_RP, type 100011, payload the count).
 */
public class ConversationListActivity extends BaseActivity implements EMEventListener {

	/** Set when the account is in use elsewhere; the chat replacement never reports that. */
	public boolean isConflict;

	private ConversationListFragment fragment;

	/**
	 * Static, so it needs no instance; the count is read at call time, so each post carries the
	 * total at that moment.
	 */
	public static void updateUnreadCount() {
		AppMessage message = new AppMessage();
		message.action = "UPDATE_UNREAD_RP";
		message.type = 100011;
		message.payload = EMChatManager.getInstance().getUnreadMsgsCount();
		BrireVelApp.instance.postMessage(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hxchat_activity_conversation_list);
		setLeftIcon(-1);
		fragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversation_list);
		// Registered after the fragment is found, since onEvent reads the fragment field.
		EMChatManager.getInstance().registerEventListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadCount();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the base teardown, so the chat manager stops calling onEvent on this
		// activity.
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onDestroy();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// A hidden fragment, or one without an adapter yet, is not refreshed; the unread count is
		// posted either way.
		if (!fragment.isHidden() && fragment.adapter != null) {
			fragment.refreshConversations();
		}
		updateUnreadCount();
	}

	@Override
	protected AppMessage createDefaultEvent() {
		return null;
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.hxchat_conversations_title);
	}

	@Override
	public void onSuccess(BaseResponse response) {
	}

	@Override
	public void onServerResponse(BaseResponse response) {
	}

	@Override
	public void showErrorMessage(String msg, int code) {
	}

	@Override
	public void onTitleClick() {
	}

	@Override
	public void onRightButtonClick(View view) {
	}

	@Override
	public void onLeftButtonClick(View view) {
	}

	@Override
	public void onMessage(AppMessage message) {
	}
}
