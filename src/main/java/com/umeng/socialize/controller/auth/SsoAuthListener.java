/*
 * Wraps an auth listener so that a failed authorization is retried through the controller, with
 * this same wrapper as the listener, so the retry's outcome comes back here. Cancel, completion
 * and start pass straight through. The retry flag flips on every error, so for built-in platforms
 * errors alternate between retrying and being passed on. Errors on custom platforms are always
 * passed on.
 */
package com.umeng.socialize.controller.auth;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

final class SsoAuthListener implements SocializeListeners.UMAuthListener {
    final AuthController controller;
    private final Activity activity;
    private final SocializeListeners.UMAuthListener listener;
    private boolean ssoRetried;

    SsoAuthListener(AuthController controller, SocializeListeners.UMAuthListener listener, Activity activity) {
        this.controller = controller;
        this.listener = listener;
        this.activity = activity;
        this.ssoRetried = false;
    }

    @Override
    public final void onCancel(SHARE_MEDIA media) {
        this.listener.onCancel(media);
    }

    @Override
    public final void onError(SocializeException exception, SHARE_MEDIA media) {
        // the first failure retries the authorization once, the next one is passed on
        this.ssoRetried = !this.ssoRetried;
        // Trace: the first error sets the flag to true and retries. If that retry fails, the flag
        // returns to false and the error is passed on. A third error would set it to true and
        // retry again.
        if(this.ssoRetried && !media.isCustomPlatform()) {
            this.controller.authorize(this.activity, media, this);
        } else {
            this.listener.onError(exception, media);
        }
    }

    @Override
    public final void onComplete(Bundle bundle, SHARE_MEDIA media) {
        this.listener.onComplete(bundle, media);
    }

    @Override
    public final void onStart(SHARE_MEDIA media) {
        this.listener.onStart(media);
    }
}
