// Stand-in for Tencent MTA's obfuscated event type a.f (the real SDK can't be had): a kind of
// event with the number it is reported under (a()).
package com.tencent.stat.a;

public enum f {
	SESSION_ENV(2);

	private final int v;

	f(int v) {
		this.v = v;
	}

	public int a() {
		return v;
	}
}
