/*
 * Receives the reply to the device chat-account request made by InitHxChatActivity. A reply is
 * cached and then used to log in, while a timeout, cancel or failure closes the screen with a
 * message. Both paths switch to the UI thread before touching the activity.
 */
package com.brirevel.hxchat.ui;

import com.brirevel.R;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.entity.UserHxEntity;
import com.brirevel.net.ApiCallback;
import com.calreria.libs.net.http.HttpError;

/**
 * The device's chat account from the server: saved, then used to log in on the UI thread.
 */
final class UserHxCallback implements ApiCallback {
	final InitHxChatActivity activity;

	UserHxCallback(InitHxChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isActive() {
		// Returns false once cancelInit or failAndFinish has cleared busy.
		return activity.busy;
	}

	@Override
	public void onTimeout() {
		fail(activity.getString(R.string.error_tips_timeout));
	}

	@Override
	public void onCancelled() {
		fail(activity.getString(R.string.error_tips_canceled));
	}

	@Override
	public void onFailed(HttpError failure) {
		fail(failure.getMessage());
	}

	@Override
	public void onResponse(BaseResponse response) {
		final UserHxEntity account = (UserHxEntity) response;
		// Saved first, so a later start finds the account through UserHxEntity.getCache and logs
		// in without this request.
		account.saveCacheData();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.login(account.id, account.pass);
			}
		});
	}

	private void fail(final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.failAndFinish(msg);
			}
		});
	}
}
