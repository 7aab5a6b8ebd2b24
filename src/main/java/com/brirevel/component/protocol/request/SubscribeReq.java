/*
 * Sends a subscription setting: the on flag, the position, category and company type lists each
 * wrapped as a JSON array, and a salary range. parseResult ignores the reply and returns an empty
 * BaseResponse.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SubscribeReq extends BaseRequest
{
	private List positionIds;
	private List categoryIds;
	private List companyTypes;
	private String salaryRange;
	private int on = 0;

	public SubscribeReq(ApiCallback callback, int on, List positionIds, List categoryIds, List companyTypes,
			String salaryRange)
	{
		super(callback);
		this.on = on;
		this.positionIds = positionIds;
		this.categoryIds = categoryIds;
		this.companyTypes = companyTypes;
		this.salaryRange = salaryRange;
	}

	@Override
	protected final void prepare()
	{
		putParam("on", on);
		// The lists are held by reference and converted only here, so changes made to them before
		// prepare runs are sent.
		putParam("positionIds", new JSONArray(positionIds));
		putParam("categoryIds", new JSONArray(categoryIds));
		putParam("companyTypes", new JSONArray(companyTypes));
		putParam("salaryRange", salaryRange);
	}

	@Override
	protected final String getCommand()
	{
		return "Subscribe";
	}

	@Override
	protected final BaseResponse parseResult(JSONObject json)
	{
		return new BaseResponse()
		{
			private static final long serialVersionUID = -1146805644258293896L;
		};
	}
}
