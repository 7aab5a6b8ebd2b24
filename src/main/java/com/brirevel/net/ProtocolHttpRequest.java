/*
 * Adapts a BaseRequest to the HTTP library: its body is serialized once here through buildBody,
 * which runs prepare, and its seqNo and timeout are copied over.
 */
package com.brirevel.net;

import com.calreria.libs.net.http.request.HttpRequest;

import org.apache.http.entity.ByteArrayEntity;

public final class ProtocolHttpRequest extends HttpRequest{
	
	public BaseRequest request;

	public ProtocolHttpRequest(BaseRequest request) {
		
		this.request = request;
		
		this.setEntity(new ByteArrayEntity(request.buildBody()));
		
		this.setSeqNo(request.getSeqNo());
		
		this.setTimeout(request.getTimeout());
	}
}
