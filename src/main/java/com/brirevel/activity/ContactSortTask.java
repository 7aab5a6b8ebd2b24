package com.brirevel.activity;

import com.brirevel.crypto.ContactLoader;

/**
 * Reads the sorted contacts off the UI thread into the screen's contacts, counts them per letter
 * into sectionCounts, and posts message 1000.
 */
final class ContactSortTask implements Runnable {
	final MyFriendsListActivity2 activity;

	ContactSortTask(MyFriendsListActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		java.util.List contacts = ContactLoader.getContacts();
		ContactLoader.countSections(contacts, activity.sectionCounts);
		activity.contacts = contacts;
		activity.handler.sendEmptyMessage(1000);
	}
}
