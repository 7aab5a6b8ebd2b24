/*
 * Holds what each request shares with its manager: an id, a cancel flag, the listener and a map of
 * attributes. Subclasses supply URL, key, timeout, response handler and the HTTP request itself,
 * and may override priority and retry policy.
 */
package com.calreria.libs.net.http.request;

import com.calreria.libs.net.http.RequestListener;
import com.calreria.libs.net.http.ResponseHandler;
import com.calreria.libs.net.http.retry.RetryPolicy;
import com.calreria.libs.uitls.RequestParams;
import com.calreria.libs.utils.thread.ThreadPool.Priority;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * One request as HttpRequestManager sees it. Requests with equal keys share one task and its reply.
 */
public abstract class Request {

	private int id;

	/**
	 * Volatile, so a cancel made on one thread is seen by the thread running the task without
	 * locking.
	 */
	private volatile boolean cancelled;

	private RequestListener listener;

	/**
	 * ConcurrentHashMap lets several threads read and write attributes, but rejects a null name or
	 * value with NullPointerException.
	 */
	private final ConcurrentHashMap<String, Object> attributes = new ConcurrentHashMap<String, Object>();

	public abstract String getUrl();

	public abstract String getKey();

	/** Milliseconds from enqueueing until the request counts as timed out. */
	public abstract long getTimeout();

	public abstract ResponseHandler getResponseHandler();

	public abstract HttpUriRequest createHttpRequest(RequestParams params);

	/** null: NORMAL. */
	public Priority getPriority() {
		return null;
	}

	/** null: no retry. */
	public RetryPolicy getRetryPolicy() {
		return null;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void putAttribute(String name, Object value) {
		this.attributes.put(name, value);
	}

	public final Object getAttribute(String name) {
		return this.attributes.get(name);
	}

	public final boolean isCancelled() {
		return this.cancelled;
	}

	public final void cancel() {
		this.cancelled = true;
	}

	public final RequestListener getListener() {
		return this.listener;
	}

	public final void setListener(RequestListener listener) {
		this.listener = listener;
	}
}
