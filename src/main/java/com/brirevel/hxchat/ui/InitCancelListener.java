/*
 * Cancelling the init dialog, for instance with the back button, tells the activity to cancel its
 * initialization.
 */
package com.brirevel.hxchat.ui;

import android.content.DialogInterface;

final class InitCancelListener implements DialogInterface.OnCancelListener {
    final InitHxChatActivity activity;

    InitCancelListener(InitHxChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.cancelInit();
    }
}
