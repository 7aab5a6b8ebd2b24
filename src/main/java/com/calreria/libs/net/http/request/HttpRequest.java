/*
 * Builds a POST of the set entity to the set URL; the timeout defaults to 30000 ms.
 */
package com.calreria.libs.net.http.request;

import com.calreria.libs.net.http.ResponseHandler;
import com.calreria.libs.uitls.RequestParams;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * A POST of one entity. Its key holds the sequence number, so two requests to the same URL never
 * share a reply.
 */
public class HttpRequest extends Request {

	private String url;

	private HttpEntity entity;

	private int seqNo;

	private long timeout = 30000L;

	private final ResponseHandler responseHandler = new ResponseHandler();

	public HttpRequest() {
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	@Override
	public long getTimeout() {
		return this.timeout;
	}

	@Override
	public String getKey() {
		return this.url + "#" + this.seqNo;
	}

	@Override
	public ResponseHandler getResponseHandler() {
		return this.responseHandler;
	}

	@Override
	public HttpUriRequest createHttpRequest(RequestParams params) {
		// A new HttpPost is built on each call, carrying whatever entity was set last.
		HttpPost post = new HttpPost(this.url);
		post.setEntity(this.entity);
		return post;
	}
}
