package com.brirevel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.entity.ContactList;
import com.brirevel.stub.ContactsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensContactsTest {

	private MyFriendsListActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
		ContactsStore.clear();
		ContactsStore.add("Zhang San", "ZHANG SAN", "138 0000 0001");
		ContactsStore.add("Alice", "ALICE", "13800000002");
		ContactsStore.add("Bad", "BAD", "12345");
		ContactsStore.add("123 Corp", "123", "13800000004");
		ContactsStore.add("No Phone", "NO PHONE");
		ContactList.delete();
		Intent intent = new Intent().putExtra("slist", new ArrayList());
		activity = Robolectric.buildActivity(MyFriendsListActivity.class, intent).setup().visible().get();
		list = (ListView) activity.findViewById(R.id.list);
		for (int i = 0; i < 100 && list.getAdapter().getCount() < 5; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void contactsWithPhonesAreSortedIntoLetterSections() {
		// row 0 is the search box
		assertEquals(5, list.getAdapter().getCount());
		String[][] expected = {{"123 Corp", "#"}, {"Alice", "A"}, {"Bad", "B"}, {"Zhang San", "Z"}};
		for (int i = 0; i < expected.length; i++) {
			View row = row(i + 1);
			assertEquals(expected[i][0], text(row, R.id.contact_name));
			assertEquals(expected[i][1], text(row, R.id.group_title));
		}
	}

	@Test
	public void pickingAContactCountsItAndABadNumberIsRefused() {
		View bad = row(3);
		list.performItemClick(bad, 3, 3);
		assertEquals("Bad的手机号\"12345\"不对！", ShadowToast.getTextOfLatestToast());
		TextView count = (TextView) activity.findViewById(R.id.selected_count);
		assertEquals("0/10", count.getText().toString());

		list.performItemClick(row(2), 2, 2);
		assertEquals("1/10", count.getText().toString());
	}
}
