// Stand-in for the Umeng social SDK's UMServiceFactory (the real SDK can't be had).
package com.umeng.socialize.controller;

public class UMServiceFactory {
	/** A fresh share service, so no screen shows the content another screen set. */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
