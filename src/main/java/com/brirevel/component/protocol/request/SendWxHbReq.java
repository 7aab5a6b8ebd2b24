/*
 * Sends a code and an integer amount under SendWxhb and maps the reply's score figures and message
 * into a SendWxHbEntity.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.SendWxHbEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

public final class SendWxHbReq extends BaseRequest
{

	private String code = "";

	private int amount = 0;

	public SendWxHbReq(ApiCallback callback, String code, int amount)
	{
		super(callback);
		this.code = code;
		this.amount = amount;
	}

	@Override
	protected final void prepare()
	{
		putParam("code", this.code);
		putParam("amount", this.amount);
	}

	@Override
	protected final String getCommand()
	{
		return "SendWxhb";
	}

	@Override
	protected final BaseResponse parseResult(JSONObject json)
	{
		return parseSendWxHb(json);
	}

	private static SendWxHbEntity parseSendWxHb(JSONObject json)
	{
		SendWxHbEntity response = null;
		if (json != null)
		{
			// A null reply gives null; absent keys give empty strings or 0, so a sparse reply
			// still yields an entity.
			response = new SendWxHbEntity();
			try
			{
				response.mTotalScore = json.optString("totalScore", "");
				// The available score is read both as an int here and as display text in
				// avaibleScoreStr.
				response.mAvaibleScore = json.optInt("avaibleScore", 0);
				// The reply's msg key fills mTipsMsg.
				response.mTipsMsg = json.optString("msg", "");
				response.avaibleScoreStr = json.optString("avaibleScoreStr", "");
				response.sums = json.optString("sums", "");
			} catch (Exception e)
			{
				response = null;
			}
		}

		return response;
	}
}
