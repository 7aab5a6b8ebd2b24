/*
 * Sends the Me command with no parameters and maps the reply's resume, interest, award and
 * recommendation fields into a MeEntity.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.MeEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

public final class MeReq extends BaseRequest
{
	public MeReq(ApiCallback callback)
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
		return "Me";
	}

	@Override
	protected final BaseResponse parseResult(JSONObject json)
	{
		return parseMe(json);
	}

	private static MeEntity parseMe(JSONObject json)
	{
		MeEntity response = null;
		// A null reply gives null; absent keys fall back to an empty string or zero, so a sparse
		// reply still yields an entity.
		if (json != null)
		{
			try
			{
				response = new MeEntity();
				response.resumeUrl = json.optString("resumeUrl", "");
				response.interestCount = json.optInt("interestCount", 0);
				response.awardRpId = json.optString("awardRpId", "");
				response.recListRpCount = json.optInt("recListRpCount", 0);
				response.resumeStatus = json.optString("resumeStatus", "");
			} catch (Exception e)
			{
			}
		}

		return response;
	}
}
