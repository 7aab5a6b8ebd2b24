package com.calreria.libs.uitls;

/**
 * Per-task parameters handed to Request.createHttpRequest; a plain POST needs none.
 */
public final class RequestParams {

	public RequestParams() {
	}
}
