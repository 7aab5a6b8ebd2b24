/*
 * Looks at a reply's Content-Encoding and, when one of its elements is gzip, swaps in a decoding
 * wrapper; a reply with no entity or no encoding passes through untouched.
 */
package com.calreria.libs.net.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Wraps a gzip-encoded reply in GzipDecodingEntity, so handlers read plain bytes.
 */
final class ResponseInterceptor implements HttpResponseInterceptor {
	final HttpRequestManager owner;

	ResponseInterceptor(HttpRequestManager owner) {
		this.owner = owner;
	}

	@Override
	public final void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		Header encoding = entity != null ? entity.getContentEncoding() : null;
		if (encoding == null)
			return;
		// The header may list several codings, such as "gzip, chunked"; the first gzip element, in
		// any letter case, wraps the entity once and stops the loop.
		for (HeaderElement element : encoding.getElements()) {
			if ("gzip".equalsIgnoreCase(element.getName())) {
				response.setEntity(new GzipDecodingEntity(entity));
				return;
			}
		}
	}
}
