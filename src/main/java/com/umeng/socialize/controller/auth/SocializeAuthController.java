/*
 * Runs SocializeController operations only after ensureInstalled succeeds, otherwise returning a
 * fixed failure value without calling the superclass. Logins report -104 with the entity to the
 * listener, and shareTo returns a StatusResult of -104. uploadMedia returns "", and uploadAppKey
 * returns -102. shareTo also replaces a null superclass result with -102, so it never returns
 * null.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;

import com.umeng.socialize.bean.PlatformInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusResult;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.media.UMediaObject;

/**
 * 和登录授权有关的Controller
 * 
 */
public class SocializeAuthController extends SocializeController
{
    
    public SocializeAuthController(SocializeEntity entity)
    {
        super(entity);
    }
    
    protected final void loginWithMedia(Context context, SHARE_MEDIA platform, SocializeClientListener listener)
    {
        
        if (ensureInstalled(context))
        {
            // This overload logs in by platform; loginWithDevice passes a PlatformInfo instead.
            userCenterService.login(context, platform, listener);
        }
        else
        {
            // The listener is called at once on this thread with -104, and it is not checked for
            // null.
            listener.onComplete(-104, entity);
        }
        
    }
    
    protected final void loginWithDevice(final Context context, final PlatformInfo authMedia, final SocializeClientListener listener)
    {
        if (ensureInstalled(context))
        {
            userCenterService.login(context, authMedia, listener);
        }
        else
        {
            listener.onComplete(-104, entity);
        }
        
    }
    
    @Override
    public final StatusResult shareTo(Context context, ShareContent content, String... platforms)
    {
        StatusResult statusResult = null;
        if (ensureInstalled(context))
        {
            statusResult = super.shareTo(context, content, platforms);
            if (statusResult == null)
            {
                // -102 stands in for a null superclass result, so callers like MulStatusTask can
                // read a status code without a null check.
                statusResult = new StatusResult(-102);
            }
        }
        else
        {
            statusResult = new StatusResult(-104);
        }
        
        return statusResult;
    }
    
    @Override
    public final String uploadMedia(Context context, UMediaObject media, String platform)
    {
        // An empty string is the failure value when not installed.
        return ensureInstalled(context) ? super.uploadMedia(context, media, platform) : "";
    }
    
    @Override
    public final int uploadAppKey(Context context)
    {
        // When not installed this returns -102, not the -104 the other methods use, so callers
        // must check for -102 here.
        return ensureInstalled(context) ? super.uploadAppKey(context) : -102;
    }
}
