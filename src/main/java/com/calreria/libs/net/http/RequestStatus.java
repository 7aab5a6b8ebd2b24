package com.calreria.libs.net.http;

/**
 * Outcome of one task: succeeded, failed with an error, or neither (the task was given up before
 * it got a result, which TaskCallback discards).
 */
public final class RequestStatus {
	/** HTTP status of the last response. */
	public int statusCode;

	private HttpError error;

	private boolean succeeded;

	public final void setError(HttpError error) {
		this.error = error;
		this.succeeded = false;
	}

	public final HttpError getError() {
		return this.error;
	}

	public final void setSucceeded() {
		this.succeeded = true;
		this.error = null;
	}

	public final boolean isSucceeded() {
		return this.succeeded;
	}

	public final boolean isDiscarded() {
		return !this.succeeded && this.error == null;
	}
}
