/*
 * Adds Accept-Encoding: gzip to an outgoing request only when it has no such header, so a value
 * the request sets itself is kept.
 */
package com.calreria.libs.net.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks for gzip replies; ResponseInterceptor undoes it.
 */
final class RequestHeaderInterceptor implements HttpRequestInterceptor {
	final HttpRequestManager owner;

	RequestHeaderInterceptor(HttpRequestManager owner) {
		this.owner = owner;
	}

	@Override
	public final void process(HttpRequest request, HttpContext context) {
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
	}
}
