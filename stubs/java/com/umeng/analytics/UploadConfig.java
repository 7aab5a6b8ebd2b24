// Stand-in for Umeng analytics' upload settings (the real SDK can't be had): Umeng's servers
// can't be reached, so there is no upload address.
package com.umeng.analytics;

public class UploadConfig {
	public static String[] uploadUrls = new String[0];
}
