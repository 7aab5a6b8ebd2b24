// Stand-in for Tencent MTA's StatSpecifyReportedInfo (the real SDK can't be had): the app key,
// channel and version an event is reported under instead of the app's own.
package com.tencent.stat;

public class StatSpecifyReportedInfo {
	private String appKey;
	private String installChannel;
	private String version;

	public String getAppKey() {
		return appKey;
	}

	public String getInstallChannel() {
		return installChannel;
	}

	public String getVersion() {
		return version;
	}
}
