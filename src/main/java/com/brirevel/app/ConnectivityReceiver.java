/*
 * Turns each connectivity-change broadcast into an app message with action CONNECTIVITY_CHANGE and
 * posts it on the app's bus. When a network is available, the network type name goes in the
 * payload.
 */
package com.brirevel.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

final class ConnectivityReceiver extends BroadcastReceiver {
    final BrireVelApp app;

    ConnectivityReceiver(BrireVelApp app) {
        this.app = app;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppMessage message = new AppMessage();
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            message.action = "CONNECTIVITY_CHANGE";

            // Reads BrireVelApp.instance rather than the context, so the app must already be
            // created.
            ConnectivityManager manager = (ConnectivityManager)BrireVelApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // 100000: network available, 100001: network lost
            if ((info != null) && (info.isAvailable())) {
                message.type = 100000;
                message.payload = info.getTypeName();
            } else {
                message.type = 100001;
            }

        }

        // Any other intent leaves action unset and is dropped. The message has no session id,
        // which dispatch does not need, so each live subscriber to this action and type receives
        // it.
        if (!TextUtils.isEmpty(message.action))
            this.app.postMessage(message);
    }

}
