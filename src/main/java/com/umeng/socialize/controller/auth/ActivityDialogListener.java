/*
 * Stores a share board and an activity in a listener adapter. No callback is overridden here, so
 * the adapter's own handlers run unchanged.
 */
package com.umeng.socialize.controller.auth;

import android.app.Activity;

import com.umeng.socialize.controller.listener.ListenerAdapter;

final class ActivityDialogListener extends ListenerAdapter {
    private final Activity activity;

    final ShareBoard board;

    ActivityDialogListener(ShareBoard board, Activity activity) {
        super();
        this.board = board;
        this.activity = activity;
    }
}
