/*
 * Reads every row of the contact data table, folds the rows into one Contact per contact id, keeps
 * those with at least one phone number, sorts them and holds the list in a static field.
 * loadCache, getContacts and clearContacts are synchronized on the class, so the first caller runs
 * the query and later callers get copies of the same cache until clearContacts empties it.
 * countSections turns a list into per-letter counts using the sortKey that readContacts assigns.
 */
package com.brirevel.crypto;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import com.brirevel.app.BrireVelApp;
import com.brirevel.entity.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's contact store into Contacts and keeps them in memory. Only contacts with a
 * phone number are kept. They are sorted by section ("#" first, then A-Z, as the letter bar) and
 * by sort key; each Contact's sortKey is its section letter.
 */
public final class ContactLoader {

	/**
	 * Index 0 is "#". A letter's position in this string is both its section order in the sort and
	 * its slot in countSections' array.
	 */
	public static final String SECTIONS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static List<Contact> contacts = null;

	/** Reads the contact store once; later calls keep the cache until clearContacts. */
	public static synchronized void loadCache() {
		if (contacts == null) {
			contacts = readContacts();
		}
	}

	public static synchronized List getContacts() {
		loadCache();
		// Hands out a fresh list so callers can change it without touching the cache; the Contact
		// objects in it are shared.
		return new ArrayList<Contact>(contacts);
	}

	public static synchronized void clearContacts() {
		contacts = null;
	}

	/** Counts the contacts of each section letter (SECTIONS order) into counts. */
	public static void countSections(List list, int[] counts) {
		// Counts restart at zero on each call. A sort key not found in SECTIONS, or one whose
		// index is past the array's end, is skipped.
		java.util.Arrays.fill(counts, 0);
		for (Object c : list) {
			int section = SECTIONS.indexOf(((Contact) c).sortKey);
			if (section >= 0 && section < counts.length) {
				counts[section]++;
			}
		}
	}

	private static List<Contact> readContacts() {
		// LinkedHashMap gathers the several data rows of one contact under its id and keeps
		// contacts in the order first seen.
		final Map<Long, Contact> byId = new LinkedHashMap<Long, Contact>();
		// The upper-cased sort keys for the comparator are held outside Contact. An identity map
		// is enough because each Contact object is made once per id.
		final Map<Contact, String> keys = new IdentityHashMap<Contact, String>();
		Cursor cursor = null;
		try {
			cursor = BrireVelApp.instance.getContentResolver().query(Data.CONTENT_URI,
					new String[] {Data.CONTACT_ID, Data.DISPLAY_NAME, Data.SORT_KEY_PRIMARY,
							Data.MIMETYPE, Data.DATA1, Data.DATA4}, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				long id = cursor.getLong(0);
				Contact c = byId.get(id);
				if (c == null) {
					c = new Contact();
					c.id = id;
					c.name = cursor.getString(1) == null ? "" : cursor.getString(1);
					// Falls back to the display name when the provider has no sort key.
					String key = cursor.getString(2) == null ? c.name : cursor.getString(2);
					keys.put(c, key.toUpperCase());
					c.sortKey = sectionOf(key);
					byId.put(id, c);
				}
				String type = cursor.getString(3);
				String value = cursor.getString(4);
				// A row with no DATA1 adds nothing, but its contact was already created above.
				if (value == null) {
					continue;
				}
				if (Phone.CONTENT_ITEM_TYPE.equals(type)) {
					c.phoneNumbers.add(value);
				} else if (Email.CONTENT_ITEM_TYPE.equals(type)) {
					c.emails.add(value);
				} else if (Im.CONTENT_ITEM_TYPE.equals(type)) {
					c.ims.add(value);
				} else if (Organization.CONTENT_ITEM_TYPE.equals(type)) {
					c.origName = value;
					c.title = cursor.getString(5);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		List<Contact> list = new ArrayList<Contact>();
		for (Contact c : byId.values()) {
			// Contacts without a phone number are dropped only here, after all rows are read.
			if (c.phoneNumbers.size() > 0) {
				list.add(c);
			}
		}
		Collections.sort(list, new Comparator<Contact>() {
			@Override
			public int compare(Contact a, Contact b) {
				// Section order decides first, so "#" comes before "A". Within a section the
				// upper-cased sort key decides, e.g. "BOB" before "BRUCE".
				int diff = SECTIONS.indexOf(a.sortKey) - SECTIONS.indexOf(b.sortKey);
				return diff != 0 ? diff : keys.get(a).compareTo(keys.get(b));
			}
		});
		return list;
	}

	private static String sectionOf(String sortKey) {
		// An empty key goes to "#", and so does any key whose first character is not A-Z, such as
		// a digit or a non-Latin letter.
		String letter = sortKey.length() > 0 ? sortKey.substring(0, 1).toUpperCase() : "#";
		return letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter : "#";
	}
}
