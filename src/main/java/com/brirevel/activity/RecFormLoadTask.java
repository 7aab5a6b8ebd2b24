package com.brirevel.activity;

import android.os.Message;

import com.brirevel.crypto.ContactLoader;

/**
 * Reads the contacts off the UI thread for the name suggestions of the form and posts them as
 * message 1002.
 */
final class RecFormLoadTask implements Runnable {
	final RecFormActivity activity;

	RecFormLoadTask(RecFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.active) {
			Message msg = activity.uiHandler.obtainMessage(1002);
			msg.obj = ContactLoader.getContacts();
			activity.uiHandler.sendMessage(msg);
		}
	}
}
