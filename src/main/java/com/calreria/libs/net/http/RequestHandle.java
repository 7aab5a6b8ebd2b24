package com.calreria.libs.net.http;

import com.calreria.libs.utils.thread.PoolFuture;

/**
 * Handle of a submitted task.
 */
public final class RequestHandle {
	private final PoolFuture future;

	RequestHandle(PoolFuture future) {
		this.future = future;
	}

	/** Cancels the task; its CancelCallback cancels every request sharing its key. */
	public final void cancel() {
		this.future.cancel();
	}
}
