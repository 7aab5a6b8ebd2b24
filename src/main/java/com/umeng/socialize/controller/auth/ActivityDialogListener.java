package com.umeng.socialize.controller.auth;

import android.app.Activity;

import com.umeng.socialize.controller.listener.ListenerAdapter;

/**
 * Keeps the board and activity but overrides no callback, so all handling comes from
 * ListenerAdapter.
 */
final class ActivityDialogListener extends ListenerAdapter {
    private final Activity activity;

    final ShareBoard dialog;

    ActivityDialogListener(ShareBoard dialog, Activity activity) {
        super();
        this.dialog = dialog;
        this.activity = activity;
    }
}
