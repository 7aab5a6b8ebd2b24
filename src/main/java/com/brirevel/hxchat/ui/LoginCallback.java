/*
 * Handles the result of a chat login started by InitHxChatActivity. Both outcomes act only while
 * the activity's busy flag is set. Success stores the credentials, updates the nick, closes the
 * progress dialog, opens the chat, sends a chat request with the activity's job id and finishes
 * the activity. An error is passed to the UI thread for failAndFinish.
 */
package com.brirevel.hxchat.ui;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.calreria.hxchat.ChatManager;
import com.calreria.hxchat.HxSession;
import com.calreria.hxchat.utils.ChatLoginHelper;
import com.brirevel.hxchat.ChatRequestSender;

final class LoginCallback implements EMCallBack {
    final InitHxChatActivity activity;
    final String username;

    LoginCallback(InitHxChatActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public final void onSuccess() {
        if (activity.busy) {
            ChatManager.getInstance().setUsername(username);
            ChatManager.getInstance().setPassword(activity.password);

            EMChatManager.getInstance().updateCurrentUserNick(ChatManager.nickName);

            // The dialog is cancelled only while the activity is not finishing.
            if (!activity.isFinishing()) {
                activity.progressDialog.cancel();
            }

            ChatLoginHelper.openChat(activity, activity.chatId);
            ChatRequestSender.sendChatRequest(HxSession.getInstance().getUsername(), activity.chatId, activity.jobId);
            activity.finish();
        }
    }

    @Override
    public final void onProgress(int progress, String status) {
    }

    @Override
    public final void onError(int code, String message) {
        if (activity.busy) {
            // runOnUiThread makes failAndFinish run on the main thread, whichever thread reports
            // the error.
            activity.runOnUiThread(new ErrorToastRunnable(this, message));
        }
    }
}
