package com.calreria.libs.net.http;

import com.calreria.libs.net.http.request.Request;

/**
 * Life cycle of one request, reported by HttpRequestManager from pool and clock threads.
 * record may be null in onFailed when the task ended without a result.
 */
public interface RequestListener {

	void onQueued(Request request);

	void onStarted(Request request);

	void onCancelled(Request request);

	void onFailed(Request request, RequestRecord record);

	void onSucceeded(Request request, RequestRecord record);

	void onTimeout(Request request);
}
