// Stand-in for the Umeng social SDK's PlatformInfo (the real SDK can't be had): a platform account's info.
package com.umeng.socialize.bean;

public class PlatformInfo {
	public String platform;
}
