// Stand-in for the Umeng social SDK's UserCenterService (the real SDK can't be had): signs in to Umeng with a platform
// account.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.PlatformInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

public interface UserCenterService {
	void login(Context context, SHARE_MEDIA platform, SocializeClientListener listener);

	void login(Context context, PlatformInfo info, SocializeClientListener listener);
}
