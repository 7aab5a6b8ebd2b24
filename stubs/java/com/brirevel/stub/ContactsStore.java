/*
 * Stands in for the device's contact store (the ContactsContract provider, authority
 * "com.android.contacts"). It answers queries on ContactsContract.Data with the data rows that the
 * start and the tests give it through add()/addData(). Register it with the host, e.g. under
 * Robolectric: Robolectric.buildContentProvider(ContactsStore.class).create(ContactsContract.AUTHORITY)
 */
package com.brirevel.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.List;

public class ContactsStore extends ContentProvider {

	private static final String[] COLUMNS = {Data._ID, Data.CONTACT_ID, Data.DISPLAY_NAME,
			Data.SORT_KEY_PRIMARY, Data.MIMETYPE, Data.DATA1, Data.DATA4};

	/** One entry per data row, in COLUMNS order. */
	private static final List<Object[]> rows = new ArrayList<Object[]>();

	/** Adds a contact with its phone numbers; returns its contact id for addData. */
	public static synchronized long add(String name, String sortKey, String... phones) {
		long contactId = 1;
		for (Object[] row : rows) {
			contactId = Math.max(contactId, (Long) row[1] + 1);
		}
		rows.add(new Object[] {null, contactId, name, sortKey, null, null, null});
		for (String phone : phones) {
			addData(contactId, Phone.CONTENT_ITEM_TYPE, phone, null);
		}
		return contactId;
	}

	/** Adds a data row (email, im, organization...) to a contact made by add. */
	public static synchronized void addData(long contactId, String mimeType, String data1, String data4) {
		for (Object[] row : rows) {
			if (row[1].equals(contactId)) {
				rows.add(new Object[] {(long) rows.size() + 1, contactId, row[2], row[3], mimeType, data1, data4});
				return;
			}
		}
	}

	public static synchronized void clear() {
		rows.clear();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (!uri.getPath().startsWith(Data.CONTENT_URI.getPath())) {
			return null;
		}
		String[] columns = projection != null ? projection : COLUMNS;
		MatrixCursor cursor = new MatrixCursor(columns);
		synchronized (ContactsStore.class) {
			for (Object[] row : rows) {
				if (row[4] == null) {
					continue; // the contact's own entry, not a data row
				}
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					for (int j = 0; j < COLUMNS.length; j++) {
						if (COLUMNS[j].equals(columns[i])) {
							values[i] = row[j];
						}
					}
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
