package com.brirevel.entity;

import com.brirevel.crypto.ContactLoader;

/**
 * The contacts read from the device, as ContactLoader keeps them.
 */
public final class ContactList {

	/** Drops the loaded contacts; the next read goes to the contact store again. */
	public static void delete() {
		ContactLoader.clearContacts();
	}
}
