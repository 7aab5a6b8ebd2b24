/*
 * Fans each authorization callback out to one primary listener and then to an optional array of
 * extra listeners, after first updating stored auth state. An error or cancel marks the platform
 * unauthorized and clears its token and user id. A completion with a non-null bundle marks it
 * authorized and saves the bundle through owner.saveAuthInfo. Because state is written before any
 * listener runs, listeners already see the updated state.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.OauthHelper;

/**
 * 授权的监听器
 * 
 */
final class AuthListenerDispatcher implements UMAuthListener
{
    
    final AuthController owner;

    AuthListenerDispatcher(AuthController controller, Context context, UMAuthListener listener, UMAuthListener[] extraListeners)
    {
        owner = controller;
        this.context = context;
        this.listener = listener;
        this.listeners = extraListeners;
    }
    
    private final Context context;
    private final UMAuthListener listener;
    private final UMAuthListener[] listeners;
    
    @Override
    public void onError(SocializeException e, SHARE_MEDIA platform)
    {
        // 0 marks the platform unauthorized; only onComplete with a non-null bundle writes 1.
        SocializeEntity.setAuthorized(context, platform, 0);
        OauthHelper.clearToken(context, platform);
        OauthHelper.clearUserId(context, platform);
        
        if (listener != null)
        {
            listener.onError(e, platform);
        }
        if (this.listeners != null)
        {
            // Extra listeners run in array order, each after the primary listener.
            for (UMAuthListener extraListener : this.listeners)
            {
                extraListener.onError(e, platform);
            }
        }
    }
    

    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform)
    {

        // A null bundle counts as failed authorization, but unlike onError and onCancel it leaves
        // the stored token and user id in place.
        if (value != null)
        {
            SocializeEntity.setAuthorized(context, platform, 1);
            // Saved before listeners run, so they can read the new auth info.
            owner.saveAuthInfo(context, platform, value);
        }
        else
        {
            SocializeEntity.setAuthorized(context, platform, 0);
        }
        
        if (listener != null)
        {
            listener.onComplete(value, platform);
        }
        
        if (this.listeners != null)
        {
            for (UMAuthListener extraListener : this.listeners)
            {
                extraListener.onComplete(value, platform);
            }
        }
    }
    
    @Override
    public void onCancel(SHARE_MEDIA platform)
    {
        SocializeEntity.setAuthorized(context, platform, 0);
        OauthHelper.clearToken(context, platform);
        OauthHelper.clearUserId(context, platform);
        
        if (listener != null)
        {
            listener.onCancel(platform);
        }
        if (this.listeners != null)
        {
            for (UMAuthListener extraListener : this.listeners)
            {
                extraListener.onCancel(platform);
            }
        }
        
    }
    
    /**
     * Only forwards; start changes no stored state.
     */
    @Override
    public void onStart(SHARE_MEDIA platform)
    {
        if (listener != null)
        {
            listener.onStart(platform);
        }
        if (this.listeners != null)
        {
            for (UMAuthListener extraListener : this.listeners)
            {
                extraListener.onStart(platform);
            }
        }
    }
}
