/*
 * Sends a feedback title and content under the AppFeedback command; parseResult ignores the reply
 * and returns an empty anonymous BaseResponse.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

public final class AppFeedbackReq extends BaseRequest
{
	private String title = "";

	private String content = "";

	/**
	 * The arguments replace the field initializers, so null arguments reach putParam as null.
	 */
	public AppFeedbackReq(ApiCallback callback, String title, String content)
	{
		super(callback);
		this.title = title;
		this.content = content;
	}

	@Override
	protected final void prepare()
	{
		putParam("title", this.title);
		putParam("content", this.content);
	}

	@Override
	protected final String getCommand()
	{
		return "AppFeedback";
	}

	@Override
	protected final BaseResponse parseResult(JSONObject json)
	{
		return new BaseResponse()
		{
			private static final long serialVersionUID = 2388172454620158474L;
		};
	}
}
