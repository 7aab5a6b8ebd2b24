/*
 * Robolectric tests of the recommendation form flow: the home topic panel, the award rules, the
 * form with its contact suggestions and picker, the evaluation screen, the confirmation and the
 * submit result. Each screen is opened from the intent the previous one recorded. A ContactsStore
 * provider registered under the contacts authority supplies device contacts, and the cached
 * contact list and the loader are cleared so they are read afresh. The second test first sends a
 * recommendation through the submit result screen, then expects the form to flag the same phone
 * when the phone field loses focus.
 */
package com.brirevel.activity;

import static com.brirevel.activity.LoginTest.toastAfter;
import static com.brirevel.activity.LoginTest.type;
import static com.brirevel.activity.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.crypto.ContactLoader;
import com.brirevel.entity.Contact;
import com.brirevel.entity.ContactList;
import com.brirevel.entity.MyRecFriListEntity;
import com.brirevel.stub.ContactsStore;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;

/** The award-topic form flow, from the topics tab to the submit screen. */
@RunWith(AppTestRunner.class)
public class RecommendFormTest {

	/**
	 * Unlike RecProgressTest.open, this does not make the activity visible.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void check(View group, int id) {
		((RadioButton) group.findViewById(id)).setChecked(true);
	}

	@Test
	public void topicRulesFormEvaluationConfirmSubmit() throws Exception {
		LoginTest.signedIn("13922220001");
		// The stub provider answers contacts queries. After clearing it, one contact is added with
		// a phone and an organisation row holding company and city.
		Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
		ContactsStore.clear();
		long wang = ContactsStore.add("王小明", "WANG XIAO MING", "139-2222-0002");
		ContactsStore.addData(wang, Organization.CONTENT_ITEM_TYPE, "云帆科技", "北京");
		// The app's stored contact list and the loader's contacts are cleared so that the new stub
		// data is read.
		ContactList.delete();
		ContactLoader.clearContacts();

		// the topics tab: one panel per award topic; a tap opens its rules
		HomeActivity home = open(HomeActivity.class, new Intent());
		waitFor(() -> home.findViewById(R.id.period) != null);
		View panel = home.findViewById(R.id.period);
		// Walks up from the period view to the enclosing root view, which is the panel that takes
		// the click.
		while (panel.getId() != R.id.root) {
			panel = (View) panel.getParent();
		}
		assertEquals("互联网高薪悬赏", text(home, R.id.job));
		assertTrue(text(home, R.id.countdown).matches("剩余\\d+天"));
		panel.performClick();
		AwardDetailActivity award = open(AwardDetailActivity.class, shadowOf(home).getNextStartedActivity());
		waitFor(() -> ((TextView) award.findViewById(R.id.game_rules)).length() > 0);
		assertEquals(3 + 1, ((ListView) award.findViewById(R.id.award_list)).getAdapter().getCount());
		// Recommending before ticking the rules box raises the rules tip; after the tick, the same
		// click opens the form.
		assertEquals(award.getString(R.string.rules_uncheck_tips),
				toastAfter(() -> award.findViewById(R.id.btn_recommend).performClick()));
		award.findViewById(R.id.rules_chck_box).performClick();
		award.findViewById(R.id.btn_recommend).performClick();

		// the form: its messages come in field order, the first missing field wins
		RecFormActivity form = open(RecFormActivity.class, shadowOf(award).getNextStartedActivity());
		AutoCompleteTextView company = (AutoCompleteTextView) form.findViewById(R.id.cur_company);
		waitFor(() -> company.getAdapter().getCount() == 11); // company names from the server
		assertEquals(11, company.getAdapter().getCount());
		String[] messages = {"请输入候选人姓名", "请输入11位有效手机号码", "请输入当前公司名称", "请输入正确的工作地点",
				"请选择工作年限", "请选择能力等级", "请选择目前状态"};
		Runnable[] fills = {() -> type(form, R.id.name_edit, "王"), () -> type(form, R.id.name_edit, "王小"),
				() -> type(form, R.id.name_phone, "1392222000"), () -> type(form, R.id.name_phone, "13922220003"),
				() -> type(form, R.id.cur_company, "星"), () -> type(form, R.id.cur_company, "星河金融"),
				() -> type(form, R.id.work_location, "上海"),
				() -> check(form.findViewById(R.id.radios_work_exp), R.id.radio_2_1),
				() -> check(form.findViewById(R.id.radios_skill), R.id.radio_1_2)};
		// expected[i] indexes messages after fill i. One name character keeps 0 and two move to 1.
		// Ten digits keep 1 and eleven move to 2. One company character keeps 2 and the full name
		// moves to 3. Place, experience and skill then move to 4, 5 and 6.
		int[] expected = {0, 1, 1, 2, 2, 3, 4, 5, 6};
		for (int i = 0; i < fills.length; i++) {
			fills[i].run();
			// The form's right title button handler is called directly with a null view.
			assertEquals(messages[expected[i]], toastAfter(() -> form.onRightButtonClick(null)));
		}

		// a name typed in is completed from the contacts
		AutoCompleteTextView name = (AutoCompleteTextView) form.findViewById(R.id.name_edit);
		// The name field is focused and typed into so its adapter filters the contacts. The single
		// match is picked through onItemClick with its row view, which fills the phone, in the
		// stored dashed form, and the company.
		name.requestFocus();
		type(form, R.id.name_edit, "王小");
		waitFor(() -> name.getAdapter().getCount() == 1);
		form.onItemClick(null, name.getAdapter().getView(0, null, null), 0, 0);
		assertEquals("139-2222-0002", text(form, R.id.name_phone));
		assertEquals("云帆科技", text(form, R.id.cur_company));

		// the candidate picked from the contacts fills name, phone, company and place
		form.findViewById(R.id.btn_open_friend_list).performClick();
		IntentForResult toPick = shadowOf(form).getNextStartedActivityForResult();
		MyFriendsListActivity2 pick = open(MyFriendsListActivity2.class, toPick.intent);
		ListView contacts = (ListView) pick.findViewById(R.id.list);
		waitFor(() -> contacts.getAdapter().getCount() == 2);
		contacts.performItemClick(contacts.getAdapter().getView(1, null, contacts), 1, 1);
		shadowOf(form).receiveResult(toPick.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("王小明", text(form, R.id.name_edit));
		assertEquals("北京", text(form, R.id.work_location));
		// With the current state chosen, all seven checks pass and the right button moves on to
		// the evaluation screen.
		check(form.findViewById(R.id.radio_group_cs), R.id.radio_cs_2);
		form.onRightButtonClick(null);

		// the evaluation is required
		CandidateStateActivity state = open(CandidateStateActivity.class, shadowOf(form).getNextStartedActivity());
		// Submitting without an evaluation is refused. The first option is then checked, and the
		// padded free text must appear trimmed on the confirm screen.
		assertEquals("请选择能力评价", toastAfter(() -> state.onRightButtonClick(null)));
		RadioButton first = (RadioButton) ((android.widget.RadioGroup) state.findViewById(R.id.group)).getChildAt(0);
		first.setChecked(true);
		type(state, R.id.addtional_info, " 靠谱 ");
		state.onRightButtonClick(null);

		SubmitConfirmActivity confirm = open(SubmitConfirmActivity.class, shadowOf(state).getNextStartedActivity());
		assertEquals("第12期", text(confirm, R.id.confirm_period));
		assertEquals("互联网高薪悬赏", text(confirm, R.id.confirm_job));
		assertEquals("王小明", text(confirm, R.id.confirm_name));
		// The confirm screen shows the phone without the dashes the contact stored.
		assertEquals("13922220002", text(confirm, R.id.confirm_phone));
		assertEquals(first.getText().toString(), text(confirm, R.id.confirm_skill_comm));
		assertEquals(confirm.getString(R.string.rec_form_cand_current_state2), text(confirm, R.id.confirm_current_state));
		assertEquals("靠谱", text(confirm, R.id.confirm_exp_comm));
		confirm.findViewById(R.id.btn_recommend).performClick();

		Intent toSubmit = shadowOf(confirm).getNextStartedActivity();
		assertEquals(RecSubmitResultActivity.class.getName(), toSubmit.getComponent().getClassName());
		// The submit screen receives the contacts as a serializable list; the first carries the
		// undashed phone, alongside jobid 301 and the topic title.
		ArrayList<Contact> sent = (ArrayList<Contact>) toSubmit.getSerializableExtra("info");
		assertEquals("13922220002", sent.get(0).getFirstPhoneNumber());
		assertEquals(301L, toSubmit.getLongExtra("jobid", 0));
		assertEquals("互联网高薪悬赏", toSubmit.getStringExtra("title"));
		RecSubmitResultActivity result = open(RecSubmitResultActivity.class, toSubmit);
		waitFor(() -> result.findViewById(R.id.btn_continue) != null);
		assertNotNull(result.findViewById(R.id.btn_continue));
	}

	@Test
	public void aPhoneAlreadyRecommendedToATopicCompanyIsFlaggedOnLeavingTheField() throws Exception {
		LoginTest.signedIn("13933330001");
		// A contact built by hand is passed to the submit result screen for job 1003, so the
		// server records this phone under that job.
		Contact friend = new Contact();
		friend.name = "赵六";
		friend.phoneNumbers.add("13933330002");
		ArrayList<Contact> friends = new ArrayList<Contact>();
		friends.add(friend);
		RecSubmitResultActivity earlier = open(RecSubmitResultActivity.class,
				new Intent().putExtra("info", friends).putExtra("jobid", 1003L)); // 星河金融, in topic 301
		waitFor(() -> earlier.findViewById(R.id.btn_continue) != null);
		assertNotNull(earlier.findViewById(R.id.btn_continue));

		// The form is opened with only topicId 301 in its info extra, so its phone check runs
		// against that topic.
		MyRecFriListEntity.RecFriendInfo info = new MyRecFriListEntity.RecFriendInfo();
		info.topicId = 301;
		RecFormActivity form = open(RecFormActivity.class, new Intent().putExtra("info", info));

		// picked from the friends recommended before (second tab of the picker)
		form.findViewById(R.id.btn_open_friend_list).performClick();
		IntentForResult toPick = shadowOf(form).getNextStartedActivityForResult();
		MyFriendsListActivity2 pick = open(MyFriendsListActivity2.class, toPick.intent);
		((ViewGroup) pick.findViewById(R.id.tab_contact).getParent()).getChildAt(1).performClick();
		// The second tab lists friends recommended before. Its list carries header or footer rows,
		// so the wrapped adapter is read to count the single earlier friend.
		ListView earlierFriends = (ListView) ((BrireVelPullToRefreshListView) pick.findViewById(R.id.rec_list)).getRefreshableView();
		Adapter rows = ((HeaderViewListAdapter) earlierFriends.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 1);
		rows.getView(0, null, earlierFriends).performClick();
		shadowOf(form).receiveResult(toPick.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("赵六", text(form, R.id.name_edit));
		View phone = form.findViewById(R.id.name_phone);
		// After the pick the form moves focus to the phone field.
		assertTrue(phone.hasFocus());

		// leaving the phone field checks the number against the topic
		form.findViewById(R.id.cur_company).requestFocus();
		// Moving focus to the company field triggers the check. The wait peeks without consuming
		// until a dialog activity starts; the dialog carries the duplicate message, and focus
		// stays on the phone field.
		waitFor(() -> shadowOf(form).peekNextStartedActivity().getComponent().getClassName().endsWith("DialogActivity"));
		Intent dialog = shadowOf(form).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("该好友已被推荐到本期悬赏的公司", dialog.getStringExtra("msg"));
		assertTrue(phone.hasFocus());
	}
}
