/*
 * Mutable holder for a reply's code, message and sequence number; it travels as the data of the
 * failure classes.
 */
package com.brirevel.net;

public final class ResponseStatus {
	
	public int code = 0;
	
	public String msg = "";
	
	public int seqNo = 0;
}
