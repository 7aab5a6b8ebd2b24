package com.brirevel.net;

import android.os.Handler;
import android.os.Looper;

import com.brirevel.app.BrireVelApp;
import com.calreria.libs.net.http.HttpError;
import com.calreria.libs.net.http.HttpListener;
import com.calreria.libs.net.http.RequestRecord;
import com.calreria.libs.net.http.request.Request;

/**
 * Hands the HTTP life cycle of a ProtocolHttpRequest to its BaseRequest: the reply to
 * handleResponse, a failure to handleFailure, a timeout to notifyTimeout (ApiCallback.onTimeout)
 * and a cancel to notifyCancelled (ApiCallback.onCancelled). Each reaches the request on the main
 * thread, so after the send that made it has returned its sequence number to the caller.
 */
final class ApiHttpListener implements HttpListener {

	final ApiClient client;

	ApiHttpListener(ApiClient client) {
		this.client = client;
	}

	/** A reply that comes after the app has ended (onTerminate) reaches nobody. */
	private static void onMain(final Runnable task) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (BrireVelApp.instance != null)
					task.run();
			}
		});
	}

	@Override
	public final void onQueued(Request request) {
		((ProtocolHttpRequest) request).request.markQueued();
	}

	@Override
	public final void onStarted(Request request) {
		((ProtocolHttpRequest) request).request.markSent();
	}

	@Override
	public final void onCancelled(Request request) {
		final BaseRequest target = ((ProtocolHttpRequest) request).request;
		onMain(new Runnable() {
			public void run() {
				target.notifyCancelled();
			}
		});
	}

	@Override
	public final void onFailed(Request request, RequestRecord record) {
		HttpError error = record != null ? record.getStatus().getError() : null;
		if (error == null) {
			error = new HttpError(-1, null) {
				@Override
				public String getMessage() {
					return "请求失败！";
				}
			};
		}
		final HttpError failure = error;
		final BaseRequest target = ((ProtocolHttpRequest) request).request;
		onMain(new Runnable() {
			public void run() {
				target.handleFailure(failure);
			}
		});
	}

	@Override
	public final void onSucceeded(Request request, final RequestRecord record) {
		final BaseRequest target = ((ProtocolHttpRequest) request).request;
		onMain(new Runnable() {
			public void run() {
				target.handleResponse(record.getMeta().charset, (byte[]) record.getMeta().body);
			}
		});
	}

	/**
	 * The request is cancelled too, so a reply that still comes later reaches no callback.
	 */
	@Override
	public final void onTimeout(Request request) {
		if (request.isCancelled())
			return;
		request.cancel();
		final BaseRequest target = ((ProtocolHttpRequest) request).request;
		onMain(new Runnable() {
			public void run() {
				target.notifyTimeout();
			}
		});
	}
}
