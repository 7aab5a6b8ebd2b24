/*
 * Sends one phone number under the SendSms command, passing a null callback to BaseRequest;
 * parseResult ignores the reply and returns an empty BaseResponse.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

public final class SendSmsReq extends BaseRequest {
	private String phoneNum = "";

	public SendSmsReq(String phoneNum) {
		super(null);
		this.phoneNum = phoneNum;
	}

	@Override
	protected final void prepare() {
		putParam("phoneNum", this.phoneNum);
	}

	@Override
	protected final String getCommand() {
		return "SendSms";
	}

	@Override
	protected final BaseResponse parseResult(JSONObject json) {
		return new BaseResponse() {
			private static final long serialVersionUID = -3757368996876768358L;
		};
	}

}
