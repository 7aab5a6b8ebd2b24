// Stand-in for Umeng analytics' AnalyticsConfig (the real SDK can't be had).
package com.umeng.analytics;

public class AnalyticsConfig {
	/** Reports go out only while a network is connected. */
	public static boolean requireNetwork = true;
}
