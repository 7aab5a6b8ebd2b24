/*
 * Takes the appkey map that a config fetch delivers and starts SSO authorization for one platform.
 * A platform without a key gets an error unless AuthController.isAppKeyOptional allows that.
 * Otherwise the key and the matching secret are copied into ssoHandler.appInfo, and the shared
 * SsoHandler.entity is filled in if unset. ssoHandler.authorize then runs with an SsoAuthListener
 * that wraps the caller's listener.
 */
package com.umeng.socialize.controller.auth;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SsoHandler;

import java.util.Map;

final  class AuthDataListener implements UMDataListener
{

    SHARE_MEDIA platform;
    UMAuthListener authListener;
    SsoHandler ssoHandler;
    Activity activity;
    UMAuthListener internalListener;
    Bundle bundle;

    public AuthDataListener(AuthController owner, Activity activity, SHARE_MEDIA platform, UMAuthListener authListener, SsoHandler ssoHandler) {
        this.owner = owner;
        this.platform = platform;
        this.authListener = authListener;
        this.ssoHandler = ssoHandler;
        this.activity = activity;
        // Built once per instance, so every authorize call routes results through SsoAuthListener
        // before they reach authListener.
        this.internalListener = new SsoAuthListener(owner, authListener, activity);

    }

    final AuthController owner;

    @Override
    public void onComplete(Map data) {

        String mediaName = platform.toString();
        // Keys are looked up by the platform's string name, as in the map ConfigFetchTask passes
        // in; a key stored as null (QQ copied from an absent QZone key) counts as missing.
        boolean hasAppKey = data != null && data.get(mediaName) != null;

        // Stops here without calling authorize; the caller only sees onError, and nothing is
        // reported when authListener is null.
        if (!hasAppKey && !AuthController.isAppKeyOptional(platform)) {
            if (authListener != null) {
                SocializeException e = new SocializeException("no appkey on " + mediaName);
                authListener.onError(e, platform);
            }
            return;
        }

        if (hasAppKey) {
            String appKey = data.get(mediaName).toString();
            String appSecret = "";
            if (owner.appSecrets != null) {
                // appSecret stays "" when no secrets map is loaded; a missing entry in a loaded
                // map yields null, which is stored as is.
                appSecret = (String) owner.appSecrets.get(mediaName);
            }

            ssoHandler.appInfo.put("appKey", appKey);
            ssoHandler.appInfo.put("appSecret", appSecret);

            // The static entity is set only while null, so the first controller's entity stays in
            // use for later authorizations.
            if (SsoHandler.entity == null) {
                SsoHandler.entity = owner.entity;
            }
        }

        // Reached with a key, or without one when the key is optional; in the latter case appInfo
        // keeps whatever it already held.
        ssoHandler.authorize(activity, internalListener);
    }

    /**
     * Returns a new UploadKeyListener bound to this listener.
     */
    protected final SocializeClientListener createSocializeListener() {
        return new UploadKeyListener(this);
    }

    @Override
    public void onStart() {
        if (authListener != null)
            authListener.onStart(platform);
    }
}
