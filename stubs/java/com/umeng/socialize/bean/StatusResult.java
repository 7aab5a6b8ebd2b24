// Stand-in for the Umeng social SDK's StatusResult (the real SDK can't be had): the status code of a share.
package com.umeng.socialize.bean;

public class StatusResult {
	private final int status;

	public StatusResult(int status) {
		this.status = status;
	}

	public int getStatusCode() {
		return status;
	}
}
