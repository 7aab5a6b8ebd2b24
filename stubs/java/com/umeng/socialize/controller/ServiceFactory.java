// Stand-in for the Umeng social SDK's ServiceFactory (the real SDK can't be had): the auth service is the AuthController;
// the user center can't reach Umeng's servers, so its logins end with -102 (no response);
// there is no comment, like or share service.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.PlatformInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.auth.AuthController;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

public class ServiceFactory {
	public enum ServiceType {
		COMMENT, LIKE, AUTH, SHARE, USER_CENTER
	}

	public static Object create(SocializeEntity entity, ServiceType type) {
		return type == ServiceType.AUTH ? new AuthController(entity) : null;
	}

	public static Object create(final SocializeEntity entity, ServiceType type, AuthService auth) {
		return new UserCenterService() {
			@Override
			public void login(Context context, SHARE_MEDIA platform, SocializeClientListener listener) {
				listener.onStart();
				listener.onComplete(-102, entity);
			}

			@Override
			public void login(Context context, PlatformInfo info, SocializeClientListener listener) {
				listener.onStart();
				listener.onComplete(-102, entity);
			}
		};
	}
}
