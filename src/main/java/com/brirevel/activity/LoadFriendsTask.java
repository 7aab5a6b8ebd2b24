package com.brirevel.activity;

import android.os.Message;

import com.brirevel.crypto.ContactLoader;
import com.brirevel.crypto.ContactUploader;

import java.util.List;

/**
 * Reads contacts off the UI thread. If the activity is still active, it posts them as message 6760
 * and then uploads contacts. Otherwise the result is dropped.
 */
final class LoadFriendsTask implements Runnable {
    final SelectFriendsActivity activity;

    LoadFriendsTask(SelectFriendsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        List contacts = ContactLoader.getContacts();
        if(this.activity.active) {
            Message message = this.activity.uiHandler.obtainMessage(6760);
            message.obj = contacts;
            this.activity.uiHandler.sendMessage(message);
            ContactUploader.getInstance().uploadContacts();
        }
    }
}
