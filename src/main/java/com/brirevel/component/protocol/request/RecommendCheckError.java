/*
 * HttpError whose message is supplied separately: the superclass gets none, so getMessage returns
 * the stored text instead.
 */
package com.brirevel.component.protocol.request;

import com.calreria.libs.net.http.HttpError;

final class RecommendCheckError extends HttpError
{
	final RecommendCheckReq owner;
	final String message;

	RecommendCheckError(final RecommendCheckReq owner, int code, String msg)
	{
		super(code, null);
		this.owner = owner;
		this.message = msg;
	}

	@Override
	public final String getMessage()
	{
		return message;
	}
}
