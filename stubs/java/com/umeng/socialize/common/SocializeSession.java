// Stand-in for the Umeng social SDK's SocializeSession (the real SDK can't be had): the Umeng user id of this process.
package com.umeng.socialize.common;

public class SocializeSession {
	public static String uid;
}
