/*
 * HttpError for a success response with no parsed result; getMessage returns the ResponseStatus
 * msg, assuming detail holds one.
 */
package com.brirevel.net;

import com.calreria.libs.net.http.HttpError;

final class EmptyResultFailure extends HttpError {
	
	final BaseRequest request;

	EmptyResultFailure(BaseRequest request, int errorCode, Object errorData) {
		
		super(errorCode, errorData);
		
		this.request = request;
	}
	
	@Override
	public final String getMessage(){
		
		return ((ResponseStatus)this.detail).msg;
	}

}
