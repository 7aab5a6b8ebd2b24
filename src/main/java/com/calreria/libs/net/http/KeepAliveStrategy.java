package com.calreria.libs.net.http;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.protocol.HttpContext;

/**
 * Keeps a connection open as HTTP/1.1 allows, unless the reply has no reliable end.
 */
final class KeepAliveStrategy implements ConnectionReuseStrategy {

	@Override
	public final boolean keepAlive(HttpResponse response, HttpContext context) {
		return DefaultConnectionReuseStrategy.INSTANCE.keepAlive(response, context);
	}
}
