/*
 * Sends platform info for an auth controller in the background. onStart notifies the listener, and
 * doInBackground calls sendPlatformInfo. onPostExecute passes any status other than 200 to the
 * failure handler, then hands the status and the controller's entity to the listener.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;

import com.umeng.socialize.bean.PlatformInfo;
import com.umeng.socialize.common.BackgroundTask;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.StatusHandler;

final class ShareCallTask extends BackgroundTask {
    private final Context context;
    private final PlatformInfo platformInfo;

    final AuthController controller;
    private final SocializeListeners.SocializeClientListener listener;

    ShareCallTask(AuthController controller,
                  SocializeListeners.SocializeClientListener listener, Context context, PlatformInfo platformInfo) {
        super();
        this.controller = controller;
        this.listener = listener;
        this.context = context;
        this.platformInfo = platformInfo;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The int returned by sendPlatformInfo arrives boxed as an Integer through
        // doInBackground's Object result.
        Integer status = (Integer)result;
        super.onPostExecute(status);
        // Only 200 counts as success. A status of 500, for example, is handed to the failure
        // handler, and the listener is still called afterwards with that same 500.
        if(200 != status) {
            StatusHandler.handleFailure(this.context, null, status);
        }

        this.listener.onComplete(status, this.controller.entity);
    }

    @Override
    protected final Object doInBackground() {
        return this.controller.sendPlatformInfo(this.context, this.platformInfo);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        this.listener.onStart();
    }
}
