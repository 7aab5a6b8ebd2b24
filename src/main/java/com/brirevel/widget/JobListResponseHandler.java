/*
 * Turns each network callback for a job list request into a message posted to the owning
 * fragment's handler. A parsed response is merged and cached, then sent as 8881 with the list in
 * obj. A null response or a failure is sent as 8882, a timeout as 8883 and a cancellation as 8884.
 * isActive reports the fragment's alive flag.
 */
package com.brirevel.widget;

import android.os.Message;

import com.calreria.libs.net.http.HttpError;
import com.brirevel.R;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.entity.JobListEntity;
import com.brirevel.net.ApiCallback;

final class JobListResponseHandler implements ApiCallback {
	final JobListFragment owner;
	JobListResponseHandler(JobListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResponse(BaseResponse response) {
		JobListEntity jobListResp = (JobListEntity) response;
		Message message = owner.handler.obtainMessage();
		if (jobListResp != null) {
			// a load-more page is appended after the items already shown
			if (owner.pendingLoadMoreSeq == jobListResp.mSeqNo) {
				// Inserting the current items at index 0 puts the old rows before the new page.
				// When the sequence numbers differ, the response replaces the shown list instead.
				jobListResp.mList.addAll(0, owner.jobList.mList);
			}
			// The current list's identity is carried over before saving, so the cached copy keeps
			// it.
			jobListResp.identity = owner.jobList.identity;
			
			jobListResp.saveCacheData();
			
			message.what = 8881;
			message.obj = jobListResp;
		} else {
			// A null response reports the generic error as a string resource in arg1, whereas
			// onFailed puts the error's message text in obj.
			message.what = 8882;
			message.arg1 = R.string.error_tips_common;
		}
		if (owner.handler != null) {
			owner.handler.sendMessageDelayed(message, 10);
		}
	}

	
	@Override
	public void onTimeout() {
		Message msg = owner.handler.obtainMessage(8883);
		msg.arg1 = R.string.error_tips_timeout;
		owner.handler.sendMessage(msg);
	}

	
	@Override
	public void onFailed(HttpError httpError) {
		Message msg = owner.handler.obtainMessage(8882);
		msg.obj = httpError.getMessage();
		owner.handler.sendMessage(msg);
	}

	
	@Override
	public void onCancelled() {
		Message msg = owner.handler.obtainMessage(8884);
		msg.arg1 = R.string.error_tips_canceled;
		owner.handler.sendMessage(msg);
	}

	
	@Override
	public boolean isActive() {
		return owner.alive;
	}

}
