/*
 * Checks the friends list and the recommend form against a contacts provider that setUp seeds with
 * five entries: four with phone numbers (one of them only five digits, one whose name starts with
 * digits) and one with no number. openFriendList builds the list activity and polls settle until
 * the adapter holds five rows, because contacts load on a worker thread and arrive as a
 * main-looper message. row and text then read each row's name and section header. text returns
 * null for a hidden view, so a missing header differs from an empty one.
 */
package com.brirevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.entity.ContactList;
import com.brirevel.entity.MyRecFriListEntity;
import com.brirevel.stub.ContactsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class ContactsTest {

	/**
	 * Set by openFriendList; the recommend-form test does not use these fields.
	 */
	private MyFriendsListActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		// Registers the provider class under the contacts authority, so the app's content-resolver
		// queries reach it before it is cleared and seeded.
		Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
		ContactsStore.clear();
		ContactsStore.add("Zhang San", "ZHANG SAN", "138 0000 0001");
		// The returned id is kept so the organization row attaches to this same contact; the
		// recommend test later expects its company.
		long alice = ContactsStore.add("Alice", "ALICE", "13800000002");
		ContactsStore.addData(alice, Organization.CONTENT_ITEM_TYPE, "ACME", "Beijing");
		ContactsStore.add("Bad", "BAD", "12345");
		ContactsStore.add("123 Corp", "123", "13800000004");
		// No phone number: the expected count of five is the search row plus the four numbered
		// contacts, so this one must not appear.
		ContactsStore.add("No Phone", "NO PHONE");
		ContactList.delete();
	}

	/** Lets the contacts load on the worker thread and their message arrive. */
	private static void settle(int rounds) throws Exception {
		// Each round sleeps 50 ms of real time for the worker thread, then advances the paused
		// main looper by 50 ms so that any posted result is delivered. Either step alone would not
		// be enough.
		for (int i = 0; i < rounds; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	private void openFriendList() throws Exception {
		Intent intent = new Intent().putExtra("slist", new ArrayList());
		activity = Robolectric.buildActivity(MyFriendsListActivity.class, intent).setup().visible().get();
		list = (ListView) activity.findViewById(R.id.list);
		// Gives up after 100 rounds (about 5 s of sleep) without failing; the assertions that
		// follow then report the short list.
		for (int i = 0; i < 100 && list.getAdapter().getCount() < 5; i++) {
			settle(1);
		}
	}

	private View row(int position) {
		// Passing a null convertView builds a fresh row, independent of what the ListView has laid
		// out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void contactsWithPhonesAreSortedIntoLetterSections() throws Exception {
		openFriendList();
		// row 0 is the search box
		assertEquals(5, list.getAdapter().getCount());
		// Digit-led names go into the "#" section, which sorts first. Every row here is the first
		// of its section, so each one shows a header.
		String[][] expected = {{"123 Corp", "#"}, {"Alice", "A"}, {"Bad", "B"}, {"Zhang San", "Z"}};
		for (int i = 0; i < expected.length; i++) {
			View row = row(i + 1);
			assertEquals(expected[i][0], text(row, R.id.contact_name));
			assertEquals(expected[i][1], text(row, R.id.group_title));
		}
	}

	@Test
	public void pickingAContactCountsItAndABadNumberIsRefused() throws Exception {
		openFriendList();
		// Position 3 is "Bad" (0 search, 1 "123 Corp", 2 the organization contact, 3 "Bad"). Its
		// five-digit number is refused with a toast, and the count stays 0 of 10.
		list.performItemClick(row(3), 3, 3);
		assertEquals("Bad的手机号\"12345\"不对！", ShadowToast.getTextOfLatestToast());
		TextView count = (TextView) activity.findViewById(R.id.selected_count);
		assertEquals("0/10", count.getText().toString());

		// Position 2 has a valid eleven-digit number, so picking it moves the count to 1/10.
		list.performItemClick(row(2), 2, 2);
		assertEquals("1/10", count.getText().toString());
	}

	@Test
	public void indexLetterStaysUpWhileTouchedAgainSoonAfterRelease() throws Exception {
		openFriendList();
		View blade = activity.findViewById(R.id.blade);
		// Down, up, down at mid-height. The second touch lands before the delayed dismiss that the
		// release scheduled.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN})
			blade.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, blade.getHeight() / 2f, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the dismiss the release asked for
		assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void recommendFormSuggestsContactsByNameAndFillsThePick() throws Exception {
		MyRecFriListEntity.RecFriendInfo info = new MyRecFriListEntity.RecFriendInfo();
		RecFormActivity form = Robolectric.buildActivity(RecFormActivity.class,
				new Intent().putExtra("info", info)).setup().visible().get();
		// About 1 s of settling lets the form load contacts before any text is typed.
		settle(20);
		AutoCompleteTextView name = (AutoCompleteTextView) form.findViewById(R.id.name_edit);
		// "li" is expected to match exactly one contact, the one that also has the organization
		// row.
		name.setText("li");
		settle(2);
		assertEquals(1, name.getAdapter().getCount());
		// Calls the form's item handler directly with the suggestion's view. Its phone and its
		// company from the organization row should fill the form.
		form.onItemClick(null, name.getAdapter().getView(0, null, null), 0, 0);
		assertEquals("13800000002", ((TextView) form.findViewById(R.id.name_phone)).getText().toString());
		assertEquals("ACME", ((TextView) form.findViewById(R.id.cur_company)).getText().toString());
	}
}
