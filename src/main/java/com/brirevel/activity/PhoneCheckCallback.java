package com.brirevel.activity;

import android.os.Message;

import com.calreria.libs.net.http.HttpError;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.net.ApiCallback;

/**
 * Answer of the phone check (RecommendCheck). A refused number posts message 1003 with arg1 -1
 * and the server's message; an accepted one posts 1003 with arg1 0.
 */
final class PhoneCheckCallback implements ApiCallback {
	final RecFormActivity activity;

	PhoneCheckCallback(RecFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean isActive() {
		return activity.active;
	}

	@Override
	public final void onTimeout() {
	}

	@Override
	public final void onCancelled() {
	}

	@Override
	public final void onFailed(HttpError error) {
		Message msg = activity.uiHandler.obtainMessage(1003, -1, 0, error.getMessage());
		activity.uiHandler.sendMessage(msg);
	}

	@Override
	public final void onResponse(BaseResponse response) {
		activity.uiHandler.obtainMessage(1003, 0, 0).sendToTarget();
	}
}
