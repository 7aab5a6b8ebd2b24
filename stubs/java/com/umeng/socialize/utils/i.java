// Stand-in for the Umeng social SDK's obfuscated utils.i (the real SDK can't be had): a debug hook with nothing to do here.
package com.umeng.socialize.utils;

public class i {
	public static void e() {
	}
}
