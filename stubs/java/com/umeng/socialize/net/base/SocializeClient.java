// Stand-in for the Umeng social SDK's SocializeClient (the real SDK can't be had): Umeng's servers can't be reached, so no request gets
// a response.
package com.umeng.socialize.net.base;

public class SocializeClient {
	public Object execute(Object request) {
		return null;
	}
}
