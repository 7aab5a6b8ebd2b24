/*
 * Sends UserHxKfs with no parameters and turns the reply's kfs array into the response via
 * KfInfoEntity.convertFromJson.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.KfInfoEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

public final class UserHxKfsReq extends BaseRequest
{
	public UserHxKfsReq(ApiCallback callback)
	{
		super(callback);
	}

	@Override
	protected final void prepare()
	{
	}

	@Override
	protected final String getCommand()
	{
		return "UserHxKfs";
	}

	@Override
	protected final BaseResponse parseResult(JSONObject json)
	{
		// optJSONArray gives null when kfs is absent or not an array, so convertFromJson may
		// receive null.
		return KfInfoEntity.convertFromJson(json.optJSONArray("kfs"));
	}

}
