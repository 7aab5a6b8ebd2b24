/*
 * Sends a topic id and phone number and handles the raw reply itself instead of through
 * parseResult, which returns null. A code of 0 notifies an active callback with a null response;
 * any other outcome goes to handleFailure with a RecommendCheckError.
 */
package com.brirevel.component.protocol.request;

import android.text.TextUtils;

import com.brirevel.R;
import com.brirevel.crypto.AppUtils;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

public final class RecommendCheckReq extends BaseRequest
{

	private int topicId;

	private String phoneNum;

	public RecommendCheckReq(ApiCallback callback, int topicId, String phoneNum)
	{
		super(callback);
		this.topicId = topicId;
		this.phoneNum = phoneNum;
	}

	@Override
	protected final void prepare()
	{
		putParam("topicId", topicId);
		putParam("phoneNum", phoneNum);
	}

	@Override
	protected final String getCommand()
	{
		return "RecommendCheck";
	}

	@Override
	protected final BaseResponse parseResult(JSONObject json)
	{
		return null;
	}

	@Override
	public final void handleResponse(String charsetName, byte[] input)
	{
		// Any exception, such as an undecodable body, is reported as a failure.
		try
		{
			// A null or empty charset name falls back to utf-8.
			String charset = TextUtils.isEmpty(charsetName) ? "utf-8" : charsetName;
			String response = new String(input, charset);
			JSONObject jso = new JSONObject(response);
			// A missing code defaults to -1 and takes the failure path, e.g. with msg also absent
			// the message is error_tips_common2 formatted with -1.
			int code = jso.optInt("code", -1);
			if (code != 0)
			{
				String msg = jso.optString("msg",
						String.format(AppUtils.getStringRes(R.string.error_tips_common2), code));
				handleFailure(new RecommendCheckError(this, seqNo, msg));
			} else
			{
				ApiCallback callback = getCallback();
				// A null or inactive callback is skipped without notice.
				if (callback != null && callback.isActive())
				{
					callback.onResponse(null);
				}
			}
		} catch (Exception e)
		{
			handleFailure(new RecommendCheckError(this, seqNo,
					String.format(AppUtils.getStringRes(R.string.error_tips_common), 102)));
		}

	}

}
