/*
 * Wraps a client listener so that a successful platform-info upload also marks that platform
 * locally. On status 200 with platform info present, it converts the info's platform name to a
 * SHARE_MEDIA and marks it with the value 13. Start and completion are then forwarded to the
 * wrapped listener, which may be null.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;

import com.umeng.socialize.bean.PlatformInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

final class ShareClientListener implements SocializeListeners.SocializeClientListener {
    final AuthController controller;
    private final SocializeListeners.SocializeClientListener listener;
    private final PlatformInfo platformInfo;
    private final Context context;

    ShareClientListener(AuthController controller, SocializeListeners.SocializeClientListener listener, PlatformInfo platformInfo, Context context) {
        this.controller = controller;
        this.listener = listener;
        this.platformInfo = platformInfo;
        this.context = context;
    }

    @Override
    public final void onStart() {
        if(this.listener != null) {
            this.listener.onStart();
        }

    }

    @Override
    public final void onComplete(int status, SocializeEntity socializeEntity) {
        // Marking runs before the wrapped listener is called. A missing platformInfo skips the
        // marking but still forwards the status.
        if(status == 200 && this.platformInfo != null) {
            SHARE_MEDIA media = SHARE_MEDIA.convertToEmun(this.platformInfo.platform);
            SocializeEntity.markPlatform(this.context, media, 13);
        }

        if(this.listener != null) {
            this.listener.onComplete(status, socializeEntity);
        }

    }
}
