/*
 * Same request as CreateGesturePwdReq, built from the callback and password, but sent under the
 * VerifyPwd command.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.net.ApiCallback;

public final class VerifyPwdReq extends CreateGesturePwdReq
{

	public VerifyPwdReq(ApiCallback callback, String verifyPwd)
	{
		super(callback, verifyPwd);
	}

	@Override
	protected final String getCommand()
	{
		return "VerifyPwd";
	}

}
