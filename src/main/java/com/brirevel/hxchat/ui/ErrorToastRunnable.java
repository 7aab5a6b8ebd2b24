/*
 * Carries a login error message to the UI thread and hands it to the login activity's
 * failAndFinish.
 */
package com.brirevel.hxchat.ui;

final class ErrorToastRunnable implements Runnable {

    ErrorToastRunnable(LoginCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    final LoginCallback callback;
    final String message;

    @Override
    public final void run() {
        callback.activity.failAndFinish(message);
    }
}
