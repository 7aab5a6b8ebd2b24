// Stand-in for the Umeng social SDK's ResultStatus (the real SDK can't be had).
package com.umeng.socialize.bean;

public class ResultStatus {
	public final int code;
	public boolean success;

	public ResultStatus(int code) {
		this.code = code;
	}

	public void markSuccess() {
		success = true;
	}
}
