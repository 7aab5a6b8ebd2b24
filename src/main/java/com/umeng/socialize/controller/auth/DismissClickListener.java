package com.umeng.socialize.controller.auth;

import android.view.View;

/**
 * Closes the board's dialog on click; that dialog must already be set.
 */
final class DismissClickListener implements View.OnClickListener {
    final ShareBoard dialog;

    DismissClickListener(ShareBoard dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dialog.dismiss();
    }
}
