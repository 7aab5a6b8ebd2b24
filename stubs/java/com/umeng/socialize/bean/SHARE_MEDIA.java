// Stand-in for the Umeng social SDK's SHARE_MEDIA (the real SDK can't be had): the platforms, named as Umeng names them.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ("qq"), QZONE("qzone");

	private final String name;

	SHARE_MEDIA(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	/** Custom platforms are the ones an app adds itself; these are Umeng's own. */
	public boolean isCustomPlatform() {
		return false;
	}

	/** The platform of that name, or null. */
	public static SHARE_MEDIA convertToEmun(String name) {
		for (SHARE_MEDIA m : values()) {
			if (m.name.equals(name)) {
				return m;
			}
		}
		return null;
	}
}
