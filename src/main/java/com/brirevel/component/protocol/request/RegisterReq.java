/*
 * Sends a registration with phone number, device id, verification code and invite code, plus a
 * nickname when one is given, and maps the reply's accessToken and uid into a Token.
 */
package com.brirevel.component.protocol.request;

import android.text.TextUtils;

import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.Token;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

public class RegisterReq extends BaseRequest
{
	private String phoneNum = "";

	private String verifyCode = "";

	private String inviteCode = "";
	
	private String nickname = "";

	/**
	 * Leaves nickname at its initial value, so prepare omits the nickname parameter.
	 */
	public RegisterReq(ApiCallback callback, String phoneNum, String vcode, String inviteCode)
	{
		super(callback);
		this.phoneNum = phoneNum;
		this.verifyCode = vcode;
		this.inviteCode = inviteCode;
	}

	public RegisterReq(ApiCallback callback, String phoneNum, String vcode, String inviteCode, String nickname)
	{
		super(callback);
		this.phoneNum = phoneNum;
		this.verifyCode = vcode;
		this.inviteCode = inviteCode;
		this.nickname = nickname;
	}

	@Override
	protected void prepare()
	{
		putParam("phoneNum", this.phoneNum);
		putParam("uuid", AppUtils.getDeviceId());
		putParam("verifyCode", verifyCode);
		putParam("inviteCode", inviteCode);
		// Both null and empty nicknames are left out of the request.
		if (!TextUtils.isEmpty(nickname)) putParam("nickname", nickname);
	}

	@Override
	protected String getCommand()
	{
		return "Register";
	}

	@Override
	protected BaseResponse parseResult(JSONObject json)
	{
		return parseToken(json);
	}

	/**
	 * Protected and non-final, so subclasses may reuse or override the mapping; a null reply gives
	 * null and absent keys give empty strings.
	 */
	protected Token parseToken(JSONObject json)
	{
		Token response = null;
		if (json != null)
		{
			try
			{
				response = new Token();
				response.token = json.optString("accessToken", "");
				response.uid = json.optString("uid", "");
			} catch (Exception e)
			{
				response = null;
			}
		}
		return response;

	}
}
