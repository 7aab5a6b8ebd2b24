/*
 * Sends a job id and status under ApplyJob and answers with an empty BaseRespEx whose cache file
 * name is a constant.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

public final class ApplyJobReq extends BaseRequest
{
	private long jobId;
	private int status;

	public ApplyJobReq(ApiCallback callback, long jobId, int status)
	{
		super(callback);
		this.jobId = jobId;
		this.status = status;
	}

	@Override
	protected final void prepare()
	{
		putParam("jobId", this.jobId);
		putParam("status", this.status);
	}

	@Override
	protected final String getCommand()
	{
		return "ApplyJob";
	}

	@Override
	protected final BaseResponse parseResult(JSONObject json)
	{
		// Creating this BaseRespEx runs its constructor, which makes the cache directory if it is
		// missing.
		return new BaseRespEx()
		{
			private static final long serialVersionUID = 538934143380019241L;

			@Override
			protected String getCacheFileName(Object param)
			{
				return "";
			}

		};
	}
}
