package com.brirevel.activity;

import android.os.Message;

import com.calreria.libs.net.http.HttpError;
import com.brirevel.component.protocol.request.BaseRespEx;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.net.ApiCallback;

/*
 * Job detail callback
 */
final class JobDetailCallback implements ApiCallback {

	private final JobDetailActivity2 activity;

	@Override
	public final boolean isActive() {
		return activity.active;
	}

	@Override
	public final void onTimeout() {
		// A timeout and a cancel both post a failure text with sequence number 0.
		sendResultMessage("处理失败！", 0);
	}

	@Override
	public final void onResponse(BaseResponse response) {
		BaseRespEx resp = (BaseRespEx) response;

		// Assumes every response is a BaseRespEx. Its sequence number goes in arg1.
		sendResultMessage(resp.msg, resp.mSeqNo);
	}

	@Override
	public final void onFailed(HttpError error) {
		sendResultMessage(error.getMessage(), 0);
	}

	@Override
	public final void onCancelled() {
		sendResultMessage("处理失败！", 0);
	}

	private void sendResultMessage(String message, int seqNo) {
		// Every outcome posts message 6866 after 10 ms, with the text in obj and the sequence
		// number in arg1 (0 for a failure).
		Message msg = activity.uiHandler.obtainMessage(6866);
		msg.arg1 = seqNo;
		msg.obj = message;
		activity.uiHandler.sendMessageDelayed(msg, 10);
	}

	JobDetailCallback(JobDetailActivity2 activity) {
		this.activity = activity;
	}
}
