// Stand-in for Tencent MID's Util (the real SDK can't be had).
package com.tencent.mid.util;

public class Util {
	/** A device id is valid when it is non-empty and not "0". */
	public static boolean isMidValid(String mid) {
		return mid != null && mid.length() > 0 && !"0".equals(mid);
	}
}
