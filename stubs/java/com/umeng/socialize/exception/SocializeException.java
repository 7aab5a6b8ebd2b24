// Stand-in for the Umeng social SDK's SocializeException (the real SDK can't be had): an error with a status code.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	private final int errorCode;

	public SocializeException(String message) {
		this(-1, message);
	}

	public SocializeException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
