package com.brirevel.crypto;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * Sets up a screen's share service; the screen opens the share board with openShare.
 */
public final class ShareHelper {

	public static boolean isNotEmpty(String s) {
		return !TextUtils.isEmpty(s);
	}

	/** The share platforms come with the share service; there are no keys to register. */
	public static void initSdks(Activity activity, UMSocialService service) {
	}

	/** Sets what will be shared. */
	public static void share(Activity activity, UMSocialService service, ShareInfo info) {
		service.setShareContent(info.content);
		service.setShareTitle(info.title);
		service.setTargetUrl(info.targetUrl);
		if (isNotEmpty(info.imageUrl)) {
			service.setShareMedia(new UMImage(activity, info.imageUrl));
		}
	}
}
