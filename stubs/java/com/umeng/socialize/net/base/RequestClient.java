// Stand-in for the Umeng social SDK's RequestClient (the real SDK can't be had): Umeng's servers can't be reached, so no request gets
// a response.
package com.umeng.socialize.net.base;

public class RequestClient {
	public Object execute(Object request) {
		return null;
	}
}
