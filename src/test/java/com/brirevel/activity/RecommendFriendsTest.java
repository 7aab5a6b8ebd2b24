/*
 * Drives the recommend-friends flow from a job's detail screen to the server's answer. The friend
 * picker collects friends through two sub-screens started for a result: the contact batch list and
 * manual entry. It then requires a login and hands off to the submit-result screen. Each
 * sub-screen is built with open from the exact intent the picker started, and reply feeds its
 * result back, so the two must use the same request. The test changes shared state (login, the
 * contacts provider, the cached contact list), which it resets first.
 */
package com.brirevel.activity;

import static com.brirevel.activity.LoginTest.toastAfter;
import static com.brirevel.activity.LoginTest.type;
import static com.brirevel.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.MainActivityV2;
import com.brirevel.R;
import com.brirevel.app.BrireVelApp;
import com.brirevel.crypto.ContactLoader;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.entity.ContactList;
import com.brirevel.stub.ContactsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Recommending friends for a job, from the job's detail to the server's answer. */
@RunWith(AppTestRunner.class)
public class RecommendFriendsTest {

	/**
	 * Runs create, start and resume with the given intent, so the screen is laid out before the
	 * test clicks on it.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the next started-for-result activity's reply back to the starter. */
	private static void reply(Activity starter, IntentForResult started, Activity answering) {
		// Passes the answering screen's result code and data to the starter's onActivityResult,
		// matched by the intent the starter used, so the answer reaches the request that launched
		// it.
		shadowOf(starter).receiveResult(started.intent, shadowOf(answering).getResultCode(),
				shadowOf(answering).getResultIntent());
	}

	/** Types a friend into the manual entry screen, first with a bad phone, and hands it back. */
	private static void byHand(SelectFriendsActivity select, String phone) {
		select.findViewById(R.id.manual).performClick();
		IntentForResult toManual = shadowOf(select).getNextStartedActivityForResult();
		ManualInputActivity manual = open(ManualInputActivity.class, toManual.intent);
		type(manual, R.id.name, "李四");
		// With spaces removed this number has ten digits, so the save below is refused with the
		// eleven-digit prompt and the screen stays open for a second try.
		type(manual, R.id.phone, "139 0000 001");
		manual.onRightButtonClick(null);
		assertEquals("请输入11位有效手机号码", ShadowToast.getTextOfLatestToast());
		type(manual, R.id.phone, phone);
		manual.onRightButtonClick(null);
		// Only the second save sets a result; the picker checks it against its list when it
		// arrives here, which is where the duplicate toast read by the caller comes from.
		reply(select, toManual, manual);
	}

	@Test
	public void nineFromContactsOneByHandThenLoginAndSubmit() throws Exception {
		LoginTest.loggedOut();
		// The picker's tips line is expected to show the cached rec_notice, so AppInit must have
		// answered before the picker opens.
		BrireVelApp.instance.initSdks(); // the app's start: sends AppInit
		waitFor(() -> AppInitEntity.getCache() != null && !AppInitEntity.getCache().getStringExtra("rec_notice").isEmpty());
		// Registers the test contacts provider under the real contacts authority so the batch
		// screen reads these rows. Clearing the provider, the saved ContactList and the loader's
		// cache keeps earlier tests' contacts out of the counts below.
		Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
		ContactsStore.clear();
		for (int i = 1; i <= 9; i++) {
			ContactsStore.add("Friend" + i, "FRIEND" + i, "138 0000 000" + i);
		}
		// One five-digit number among ten contacts gives the refused pick. The adapter later
		// reports 11 rows for these 10 contacts and the loop picks positions 2 to 10. So position
		// 0 is not a contact, and Bad, with sort key BAD ahead of FRIEND1..9, sits at position 1.
		ContactsStore.add("Bad", "BAD", "12345");
		ContactList.delete();
		ContactLoader.clearContacts();

		JobDetailActivity2 detail = open(JobDetailActivity2.class, new Intent().putExtra("job_id", 1001L));
		// The job's name comes from the server; waiting for it makes sure the detail has loaded
		// before the recommend button is used.
		waitFor(() -> ((TextView) detail.findViewById(R.id.name)).length() > 0);
		detail.findViewById(R.id.rec_friends).performClick();
		Intent toSelect = shadowOf(detail).getNextStartedActivity();
		SelectFriendsActivity select = open(SelectFriendsActivity.class, toSelect);
		assertEquals("推荐成功后，顾问会在两个工作日内联系您的好友。",
				((TextView) select.findViewById(R.id.tips)).getText().toString());
		assertFalse(select.findViewById(R.id.btn_next).isEnabled()); // nobody chosen yet

		// nine friends picked from the contacts
		select.findViewById(R.id.batch).performClick();
		IntentForResult toBatch = shadowOf(select).getNextStartedActivityForResult();
		MyFriendsListActivity batch = open(MyFriendsListActivity.class, toBatch.intent);
		ListView list = (ListView) batch.findViewById(R.id.list);
		// Contacts load off the main thread, so the test waits for all 11 rows before building any
		// row view.
		waitFor(() -> list.getAdapter().getCount() == 11);
		View bad = list.getAdapter().getView(1, null, list);
		assertEquals("Bad的手机号\"12345\"不对！", toastAfter(() -> list.performItemClick(bad, 1, 1)));
		assertFalse(((CheckBox) bad.findViewById(R.id.check)).isChecked());
		// Positions 2 to 10 are the nine good contacts, so the counter reads 9 against the limit
		// of 10.
		for (int i = 2; i <= 10; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		TextView count = (TextView) batch.findViewById(R.id.selected_count);
		assertEquals("9/10", count.getText().toString());
		// a chip tap takes its friend off again; the search box narrows the list
		((LinearLayout) batch.findViewById(R.id.container)).getChildAt(0).performClick();
		assertEquals("8/10", count.getText().toString());
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		EditText search = (EditText) batch.findViewById(R.id.edit_search);
		// The filter is applied at once: the counts are read right after setText without waiting,
		// 2 rows for "bad" and all 11 again for an empty query.
		search.setText("bad");
		assertEquals(2, list.getAdapter().getCount());
		search.setText("");
		assertEquals(11, list.getAdapter().getCount());
		// Confirming ends the batch screen with the nine picks, which the picker shows as 9 rows
		// once the result is delivered.
		batch.onRightButtonClick(null);
		reply(select, toBatch, batch);
		assertEquals(9, ((ListView) select.findViewById(R.id.list)).getAdapter().getCount());

		// by hand: a bad phone is refused; a number already in the list (once stripped) too
		assertEquals("输入的联系人跟列表的\"Friend1\"重复！", toastAfter(() -> byHand(select, "13800000001")));
		assertEquals(9, ((ListView) select.findViewById(R.id.list)).getAdapter().getCount());
		// "139 0000 0010" strips to eleven new digits, so it is accepted and the list reaches the
		// limit of 10.
		byHand(select, "139 0000 0010");
		assertEquals(10, ((ListView) select.findViewById(R.id.list)).getAdapter().getCount());

		// an eleventh friend is refused
		assertEquals("最多只能选择10个朋友，名额已满！", toastAfter(() -> select.findViewById(R.id.manual).performClick()));

		// "编辑" shows each row's delete button; one friend is taken off again
		select.onRightButtonClick(null);
		ListView chosen = (ListView) select.findViewById(R.id.list);
		View first = chosen.getAdapter().getView(0, null, chosen);
		first.findViewById(R.id.delete).performClick();
		assertEquals(9, chosen.getAdapter().getCount());

		// not logged in: log in first, then the friends are submitted
		select.findViewById(R.id.btn_next).performClick();
		IntentForResult toLogin = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		LoginTest.signedIn("13911110001");
		shadowOf(select).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		Intent toSubmit = shadowOf(select).getNextStartedActivity();
		assertEquals(RecSubmitResultActivity.class.getName(), toSubmit.getComponent().getClassName());
		RecSubmitResultActivity result = open(RecSubmitResultActivity.class, toSubmit);
		// The continue button exists only after the submit answer has been shown, so the wait
		// covers the network round trip.
		waitFor(() -> result.findViewById(R.id.btn_continue) != null);
		result.findViewById(R.id.btn_continue).performClick();
		Intent again = shadowOf(result).getNextStartedActivity();
		// Continue restarts the picker for the same job, carrying the id under jobid and the title
		// the detail screen first passed.
		assertEquals(1001L, again.getLongExtra("jobid", 0));
		assertEquals(toSelect.getStringExtra("title"), again.getStringExtra("title"));
		result.findViewById(R.id.btn_back_home).performClick();
		assertEquals(MainActivityV2.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

		// the same friends again: the server refuses the duplicate with 5008, shown with its tip
		RecSubmitResultActivity twice = open(RecSubmitResultActivity.class, toSubmit);
		waitFor(() -> twice.findViewById(R.id.warning_content) != null);
		String content = ((TextView) twice.findViewById(R.id.warning_content)).getText().toString();
		assertTrue(content, content.endsWith("\n" + twice.getString(R.string.rec_submit_chongtui_tips)));
		assertEquals("提交失败", ((TextView) twice.findViewById(R.id.warning_title)).getText().toString());
	}
}
