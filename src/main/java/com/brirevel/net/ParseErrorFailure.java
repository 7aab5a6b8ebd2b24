/*
 * HttpError for a reply that is not valid JSON; getMessage returns the ResponseStatus msg,
 * assuming detail holds one.
 */
package com.brirevel.net;

import com.calreria.libs.net.http.HttpError;

final class ParseErrorFailure extends HttpError {
	
	final BaseRequest request;

	ParseErrorFailure(BaseRequest request, int errorCode, Object errorData) {
		
		super(errorCode, errorData);
		
		this.request = request;
	}
	
	@Override
	public final String getMessage(){
		
		return ((ResponseStatus)this.detail).msg;
	}

}
