package com.brirevel.crypto;

/**
 * Uploads the contact list after it has been read (LoadFriendsTask). The server protocol has no
 * command for contacts, so there is nothing to send.
 */
public final class ContactUploader {

	private static final ContactUploader instance = new ContactUploader();

	public static ContactUploader getInstance() {
		return instance;
	}

	public void uploadContacts() {
	}
}
