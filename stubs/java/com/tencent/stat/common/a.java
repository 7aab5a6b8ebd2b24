// Stand-in for Tencent MTA's obfuscated common.a (the real SDK can't be had): user info with
// the user id (b), the mac (c) and the user type (d, 0 = new user).
package com.tencent.stat.common;

public class a {
	private final String uid;
	private final String mac;
	private final int type;

	public a(String uid, String mac, int type) {
		this.uid = uid;
		this.mac = mac;
		this.type = type;
	}

	public String b() {
		return uid;
	}

	public String c() {
		return mac;
	}

	public int d() {
		return type;
	}
}
