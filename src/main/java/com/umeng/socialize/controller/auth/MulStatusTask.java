/*
 * Runs a share in the background through SocializeAuthController.shareTo and reports the outcome
 * afterwards. A status other than 200 is recorded for the platform with
 * SocializeUtils.recordShareStatus, then the listener gets onComplete with no arguments, success
 * or not. onPreExecute calls listener.onStart first.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.StatusResult;
import com.umeng.socialize.common.SocializeAsyncTask;
import com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener;
import com.umeng.socialize.utils.SocializeUtils;

final  class MulStatusTask extends SocializeAsyncTask
{

    final ShareHandler owner;

    MulStatusTask(ShareHandler handler, MulStatusListener listener, SocializeAuthController controller, Context context, ShareContent shareContent, String[] targets, SHARE_MEDIA platform) {
        owner = handler;
        this.listener = listener;
        this.controller = controller;
        this.context = context;
        this.shareContent = shareContent;
        this.targets = targets;
        this.platform = platform;
    }

    private final Context context;
    private final SocializeAuthController controller;
    private final MulStatusListener listener;
    private final ShareContent shareContent;
    private final String[] targets;
    private final SHARE_MEDIA platform;

    @Override
    protected final void onPostExecute(Object data) {
        StatusResult statusResult = (StatusResult) data;
        // The superclass sees the result before the status is recorded.
        super.onPostExecute(statusResult);

        // statusResult is non-null here because SocializeAuthController.shareTo returns -102 or
        // -104 instead of null.
        int status = statusResult.getStatusCode();
        if (200 != status) {
            // For example, a share attempted before install is marked gives -104, which gets
            // recorded; 200 records nothing.
            SocializeUtils.recordShareStatus(context, platform, status);
        }

        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    protected final Object doInBackground() {
        return controller.shareTo(context, shareContent, targets);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onStart();
    }
}
