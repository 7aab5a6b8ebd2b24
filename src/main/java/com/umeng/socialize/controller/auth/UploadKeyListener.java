/*
 * Finishes an auth session after its platform app key upload. On status 200 it hands the session's
 * bundle and platform to the session's auth listener; on any other status it reports an error
 * carrying that status. Nothing happens when the session has no auth listener, and onStart does
 * nothing.
 */
package com.umeng.socialize.controller.auth;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

final class UploadKeyListener implements SocializeListeners.SocializeClientListener {
    final AuthDataListener session;

    UploadKeyListener(AuthDataListener session) {
        this.session = session;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete(int status, SocializeEntity entity) {
        if(this.session.authListener != null) {
            if(status == 200) {
                this.session.authListener.onComplete(this.session.bundle, this.session.platform);
            } else {
                this.session.authListener.onError(new SocializeException(status, "upload platform appkey failed."), this.session.platform);
            }
        }

    }
}
