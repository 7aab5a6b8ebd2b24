/*
 * Callbacks a screen supplies for request handling. BaseActivity2 calls handleEvent,
 * showErrorMessage and onServerResponse from its handler.
 */
package com.brirevel;

import com.brirevel.component.protocol.request.BaseResponse;

public interface ResponseListener {

	public int handleEvent(Object... args);
	
	
	public void showErrorMessage(String tips, int code);
	
	
	public void onSuccess(BaseResponse response);
	
	
	public void onServerResponse(BaseResponse response);
}
