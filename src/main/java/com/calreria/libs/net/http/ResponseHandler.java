package com.calreria.libs.net.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

/**
 * Reads a text or JSON reply (already gunzipped by ResponseInterceptor) into the record's meta:
 * body holds the body bytes, charset the charset named by the Content-Type (or null).
 */
public class ResponseHandler {

	public RequestRecord createRecord(String url) {
		return new RequestRecord(url);
	}

	public boolean handleResponse(HttpResponse response, RequestRecord record) throws IOException {
		HttpEntity entity = response.getEntity();
		ContentType type = entity != null ? ContentType.get(entity) : null;
		if (type != null && !isText(type.getMimeType())) {
			record.getStatus().setError(new ContentTypeError(type.getMimeType()));
			return false;
		}
		byte[] body = entity != null ? EntityUtils.toByteArray(entity) : new byte[0];
		RequestMeta meta = record.getMeta();
		meta.body = body;
		meta.bytesReceived = body.length;
		meta.charset = type != null && type.getCharset() != null ? type.getCharset().name() : null;
		return true;
	}

	private static boolean isText(String mimeType) {
		return mimeType.startsWith("text/") || mimeType.contains("json")
				|| mimeType.contains("javascript");
	}
}
