/*
 * Requests the image list with no parameters and copies each string of the reply's list array into
 * an AppImageListEntity.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.AppImageListEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppImageListReq extends BaseRequest
{
	public AppImageListReq(ApiCallback callback)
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
		return "AppImageList";
	}

	@Override
	protected final BaseResponse parseResult(JSONObject json)
	{
		return parseImageList(json);
	}

	private static AppImageListEntity parseImageList(JSONObject json)
	{
		AppImageListEntity response = null;
		try
		{
			response = new AppImageListEntity();
			JSONArray arr = json.optJSONArray("list");
			// A missing or non-array list returns the entity without adding entries.
			if (arr != null)
			{
				for (int i = 0; i < arr.length(); i++)
				{
					response.list.add(arr.getString(i));
				}
			}
		} catch (Exception e)
		{
			// Any exception, including one from a null reply, drops the whole result to null.
			response = null;
		}
		return response;
	}
}
