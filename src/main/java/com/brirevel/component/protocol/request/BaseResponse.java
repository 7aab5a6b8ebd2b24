/*
 * Serializable base of all responses; respDate, stamped at creation and stored with the object,
 * lets caches measure age.
 */
package com.brirevel.component.protocol.request;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable
{
	private static final long serialVersionUID = 2488475842483754915L;
	public int mSeqNo;
	public int code;
	public long respDate = System.currentTimeMillis();
	public String identity = "";
	public String msg;
}
