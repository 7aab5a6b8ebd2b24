// Stand-in for the Umeng social SDK's UMSocialService (the real SDK can't be had): holds what is to be shared and opens the
// share board on it.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.controller.auth.ShareBoard;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
	private final ShareContent content = new ShareContent();

	public void setShareContent(String text) {
		content.mText = text;
	}

	public void setShareTitle(String title) {
		content.mTitle = title;
	}

	public void setTargetUrl(String url) {
		content.mTargetUrl = url;
	}

	public void setShareMedia(UMediaObject media) {
		content.mMedia = media;
	}

	/** Opens the share board on a copy of the content set so far. */
	public void openShare(Activity activity, boolean forceLogin) {
		ShareContent shown = new ShareContent();
		shown.mText = content.mText;
		shown.mTitle = content.mTitle;
		shown.mTargetUrl = content.mTargetUrl;
		shown.mMedia = content.mMedia;
		new ShareBoard(activity, shown).show();
	}
}
