/*
 * Wraps an auth listener and shows a long failure toast when authorization fails. The toast
 * appears on onError and on onComplete whose bundle has an empty uid. Every callback is then
 * forwarded unchanged to the wrapped listener if one is set, and onStart and onCancel only
 * forward.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

/**
 * 授权失败时弹出提示
 * 
 */
final class ToastAuthListener implements UMAuthListener
{
    
    final AuthController owner;

    ToastAuthListener(AuthController controller, UMAuthListener listener, Context context)
    {
        owner = controller;
        this.listener = listener;
        this.context = context;
    }
    private final UMAuthListener listener;
    private final Context context;
    
    @Override
    public void onStart(SHARE_MEDIA platform)
    {
        if (listener != null)
        {
            listener.onStart(platform);// 仅仅是通知start.
        }
    }
    
    @Override
    public void onError(SocializeException e, SHARE_MEDIA platform)
    {
        // The toast is shown whether or not a listener is set.
        Toast.makeText(context, "授权失败,请重试！", Toast.LENGTH_LONG).show();
        if (listener != null)
        {
            listener.onError(e, platform);
        }
    }
    
    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform)
    {
        // value must be non-null; a missing or empty uid shows the toast, yet onComplete is still
        // forwarded.
        if (TextUtils.isEmpty(value.getString("uid")))
        {
            Toast.makeText(context, "授权失败,请重试！", Toast.LENGTH_LONG).show();
        }
        if (listener != null)
        {
            listener.onComplete(value, platform);
        }
    }
    
    @Override
    public void onCancel(SHARE_MEDIA platform)
    {
        // A cancel shows no toast.
        if (listener != null)
        {
            listener.onCancel(platform);
        }
    }
        
}
