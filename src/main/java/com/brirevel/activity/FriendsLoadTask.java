package com.brirevel.activity;

import com.brirevel.crypto.ContactLoader;

/**
 * Reads the sorted contacts off the UI thread into the screen's allContacts, counts them per
 * letter into sectionCounts, and posts message 1000.
 */
final class FriendsLoadTask implements Runnable {
	final MyFriendsListActivity activity;

	FriendsLoadTask(MyFriendsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		java.util.List contacts = ContactLoader.getContacts();
		ContactLoader.countSections(contacts, activity.sectionCounts);
		activity.allContacts = contacts;
		activity.handler.sendEmptyMessage(1000);
	}
}
