/*
 * Closes a share board's dialog whenever the attached view is clicked, using the dialog field of
 * the board it was given.
 */
package com.umeng.socialize.controller.auth;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final ShareBoard board;

    DismissClickListener(ShareBoard board) {
        this.board = board;
    }

    @Override
    public final void onClick(View view) {
        this.board.dialog.dismiss();
    }
}
