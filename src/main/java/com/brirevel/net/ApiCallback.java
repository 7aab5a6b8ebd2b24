/*
 * Callback contract for API requests; BaseRequest checks isActive before each of the other four
 * calls and skips the call when it is false.
 */
package com.brirevel.net;

import com.calreria.libs.net.http.HttpError;
import com.brirevel.component.protocol.request.BaseResponse;

public interface ApiCallback {

	public boolean isActive();//是否是活动状态

	public void onTimeout();
	
	public void onCancelled();

	public void onFailed(HttpError failure);//请求失败

	public void onResponse(BaseResponse response);//获取到响应
}
