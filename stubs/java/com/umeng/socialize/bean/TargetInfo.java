// Stand-in for the Umeng social SDK's TargetInfo (the real SDK can't be had): a key and value sent to targets.
package com.umeng.socialize.bean;

public class TargetInfo {
	public String key;
	public Object value;
}
