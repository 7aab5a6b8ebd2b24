/*
 * Robolectric tests of the recommendation progress screens, plus helpers that the other activity
 * tests import. signIn creates an account through the stub server's SMS and register requests,
 * send runs any app request and blocks until its response, and open, rows, text and scrollToEnd
 * drive the list screens. Test data comes from RecommendJobReq sent for made-up phone numbers. The
 * tests then follow unread dots from the me hub and the main tab down to single rows, checking
 * that viewing progress clears them. The tab tests install the RealTabs shadows so that
 * MainActivityV2 hosts real child activities.
 */
package com.brirevel.activity;

import static com.brirevel.activity.LoginTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.MainActivityV2;
import com.brirevel.R;
import com.brirevel.RealTabs;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.RecommendJobReq;
import com.brirevel.component.protocol.request.RegisterReq;
import com.brirevel.component.protocol.request.SendSmsReq;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.entity.MyRecJobListEntity;
import com.brirevel.entity.Token;
import com.brirevel.stub.server.ApiServer;
import com.brirevel.entity.MyRecFriListEntity.RecFriendInfo;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ApiClient;
import com.brirevel.net.BaseRequest;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;
import com.calreria.libs.net.http.HttpError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** The people I recommended, their progress, red dots and unread flags. */
@RunWith(AppTestRunner.class)
public class RecProgressTest {

	/** A new account, signed in with the SMS code the server sent, its token saved as the app does. */
	static void signIn(String phone) throws Exception {
		LoginTest.loggedOut();
		// The last code sent to this phone is noted first, so the wait below ends only when a new
		// code arrives, not on one left from an earlier test.
		String before = ApiServer.lastSmsTo(phone);
		ApiClient.getInstance().send(new SendSmsReq(phone));
		waitFor(() -> ApiServer.lastSmsTo(phone) != null && !ApiServer.lastSmsTo(phone).equals(before));
		((Token) send(cb -> new RegisterReq(cb, phone, ApiServer.lastSmsTo(phone), "", "测试"))).saveToCache();
	}

	/** Sends a request of the app's own and waits for its answer. */
	static BaseResponse send(Function<ApiCallback, BaseRequest> request) throws Exception {
		// One-slot array filled only by onResponse; the failure, timeout and cancel paths leave it
		// null, so the wait ends only on a response.
		final BaseResponse[] got = new BaseResponse[1];
		ApiCallback callback = new ApiCallback() {
			public boolean isActive() { return true; }
			public void onTimeout() { }
			public void onCancelled() { }
			public void onFailed(HttpError e) { }
			public void onResponse(BaseResponse r) { got[0] = r; }
		};
		ApiClient.getInstance().send(request.apply(callback));
		waitFor(() -> got[0] != null);
		Reference.reachabilityFence(callback); // a request holds its callback weakly
		return got[0];
	}

	/**
	 * Recommends every phone for one job. The friend's name is the prefix plus the phone from
	 * index 7, so 13661000020 becomes 好友0020.
	 */
	static void recommend(long jobId, String... phones) throws Exception {
		List<RecFriendInfo> friends = new ArrayList<RecFriendInfo>();
		for (String phone : phones) {
			RecFriendInfo f = new RecFriendInfo();
			f.name = "好友" + phone.substring(7);
			f.phoneNum = phone;
			friends.add(f);
		}
		assertNotNull(send(cb -> new RecommendJobReq(cb, friends, jobId)));
	}

	/**
	 * visible() attaches the views to a window, so list rows get laid out and getChildAt can
	 * return them.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/**
	 * The pull-to-refresh widget wraps a ListView; the adapter and the row views belong to that
	 * inner view.
	 */
	static ListView rows(Activity a, int id) {
		return (ListView) ((BrireVelPullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * Reads the name view's tipsVisible field by reflection to tell whether the row shows its dot.
	 */
	static boolean dot(View row) {
		return ReflectionHelpers.getField(row.findViewById(R.id.name), "tipsVisible");
	}

	/** Scrolls to the list's footer and stops there, as a user asking for the next page does. */
	static void scrollToEnd(Activity a, int id) {
		ListView list = rows(a, id);
		// Selecting the last position and idling the looper brings the footer into view. Reporting
		// an idle scroll state to the widget, which is its own scroll listener, then triggers the
		// next-page load.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		((AbsListView.OnScrollListener) a.findViewById(id)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void loginFirstThenElevenPeopleWithDotsAndLoadMore() throws Exception {
		LoginTest.loggedOut();
		RecPorgressListActivity a = open(RecPorgressListActivity.class, new Intent());
		assertEquals("尚未登录", ((TextView) a.findViewById(R.id.warning_title)).getText().toString());
		a.findViewById(R.id.opt_btn).performClick();
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		signIn("13660000001");
		// Eleven phones, 13661000010 to 13661000020. Row 0 is the last one recommended. The
		// adapter counts 11 on the first load and 12 after loading more, when the entity holds all
		// 11 entries.
		String[] phones = new String[11];
		for (int i = 0; i < phones.length; i++) {
			phones[i] = "136610000" + (10 + i);
		}
		recommend(1001L, phones);
		// The login result is delivered after the data exists, so the reload it triggers sees
		// every recommendation.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		ListView list = rows(a, R.id.my_rec_list);
		waitFor(() -> list.getAdapter().getCount() == 11);
		View first = list.getChildAt(0);
		assertEquals("好友0020", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertTrue(dot(first));

		scrollToEnd(a, R.id.my_rec_list);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals(11, a.recListEntity.mList.size());
	}

	static String text(Activity a, View parent, int id) {
		// A null parent searches the whole activity; otherwise the lookup stays inside one row or
		// step view, where ids repeat.
		return ((TextView) (parent == null ? a.findViewById(id) : parent.findViewById(id))).getText().toString();
	}

	@Test
	public void seeingOnePersonsProgressClearsDotsAndTheFlagOnMe() throws Exception {
		signIn("13660000002");
		// The same phone is recommended for two jobs, so one person carries two progress entries.
		recommend(1001L, "13661000031");
		recommend(1003L, "13661000031");
		MeActivity me = open(MeActivity.class, new Intent());
		View meDot = me.findViewById(R.id.my_rec_friends);
		// The hub's friends entry shows its dot once the unread progress has loaded.
		waitFor(() -> ReflectionHelpers.getField(meDot, "tipsVisible"));

		RecPorgressListActivity a = open(RecPorgressListActivity.class, new Intent());
		ListView list = rows(a, R.id.my_rec_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getChildAt(0);
		assertTrue(dot(row));
		// Clicking the row clears its dot at once and starts that person's progress screen.
		row.performClick();
		assertFalse(dot(row));
		Intent toPerson = shadowOf(a).getNextStartedActivity();
		assertEquals(MyJobsProgressActivity.class.getName(), toPerson.getComponent().getClassName());

		MyJobsProgressActivity person = open(MyJobsProgressActivity.class, toPerson);
		assertEquals("好友0031的详细进展", text(person, null, R.id.title_name));
		ListView jobs = rows(person, R.id.my_rec_list);
		waitFor(() -> jobs.getAdapter().getCount() == 3);
		View job = jobs.getChildAt(0);
		assertEquals("星河金融", text(person, job, R.id.name));
		assertEquals("已推荐", text(person, job, R.id.title));
		// Opening the person's progress also clears the flag on the me hub's entry, which the wait
		// observes on the still-open hub.
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(meDot, "tipsVisible"));
		assertFalse((Boolean) ReflectionHelpers.getField(meDot, "tipsVisible"));
		job.performClick();
		// Row 0 leads to job 1003, the later of the two recommendations.
		assertEquals(1003L, shadowOf(person).getNextStartedActivity().getLongExtra("job_id", 0));

		RecPorgressListActivity again = open(RecPorgressListActivity.class, new Intent());
		ListView list2 = rows(again, R.id.my_rec_list);
		// Row 0 is inspected only after the fresh list has loaded, reports a zero unread count and
		// has laid out at least two children. This way the dot reflects the server state, not a
		// row that is not yet bound.
		waitFor(() -> list2.getAdapter().getCount() == 2 && again.recListEntity.recListRpCount == 0 && list2.getChildCount() > 1);
		assertFalse(dot(list2.getChildAt(0)));
	}

	/**
	 * The RealTabs shadows let the tab host create real child activities, which the test fetches
	 * through the local activity manager.
	 */
	@Test
	@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Children.class })
	public void progressTabLoggedOutThenAfterALoginElsewhere() throws Exception {
		LoginTest.loggedOut();
		MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().visible().get();
		// Switching to the RecPro tag creates the progress activity inside the host, and idling
		// the looper runs its setup before it is fetched.
		main.getTabHost().setCurrentTabByTag("RecPro");
		ShadowLooper.idleMainLooper();
		MyJobsProgressActivity mine = (MyJobsProgressActivity) main.getLocalActivityManager().getActivity("RecPro");
		assertEquals("尚未登录", text(mine, null, R.id.warning_title));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.opt_btn).getVisibility());

		// Account 05 recommends 06, then 06 signs in. Leaving the tab and returning makes the same
		// activity reload under the new login.
		signIn("13660000005");
		recommend(1005L, "13660000006");
		signIn("13660000006");
		main.getTabHost().setCurrentTabByTag("home");
		main.getTabHost().setCurrentTabByTag("RecPro");
		ListView list = rows(mine, R.id.my_rec_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("绿洲电商", ((MyRecJobListEntity.RecJobSummary) mine.recListEntity.mList.get(0)).baseInfo.companyName);
	}

	@Test
	@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Children.class })
	public void ownProgressTabThenTimeline() throws Exception {
		signIn("13660000003");
		recommend(1005L, "13660000004");
		// Signing in as the recommended phone gives this account its own progress. The tab at
		// index 3 then shows a dot, and the main screen holds a non-empty interview rp id.
		signIn("13660000004");
		MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().visible().get();
		View tabDot = main.getTabHost().getTabWidget().getChildTabViewAt(3).findViewById(R.id.tab_dot);
		waitFor(() -> tabDot.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tabDot.getVisibility());
		String rpId = main.getInterviewRpId();
		assertFalse(rpId.isEmpty());

		main.getTabHost().setCurrentTabByTag("RecPro");
		MyJobsProgressActivity mine = (MyJobsProgressActivity) main.getLocalActivityManager().getActivity("RecPro");
		assertEquals("我的跳槽进展", text(mine, null, R.id.title_name));
		ListView list = rows(mine, R.id.my_rec_list);
		// Viewing the tab hides the tab dot once the list has loaded.
		waitFor(() -> list.getAdapter().getCount() == 2 && tabDot.getVisibility() == View.GONE);
		assertEquals(View.GONE, tabDot.getVisibility());
		MyRecJobListEntity.RecJobSummary own = (MyRecJobListEntity.RecJobSummary) mine.recListEntity.mList.get(0);
		assertEquals("绿洲电商", own.baseInfo.companyName);

		// The detail intent is built by hand from the first list entry and the main screen's rp
		// id, together with an event name and what value.
		Intent toDetail = new Intent().putExtra("name", own.name).putExtra("base", own.baseInfo).putExtra("recId", own.id)
				.putExtra("rpId", rpId).putExtra("type", 1).putExtra("event_name", "UPDATE_UNREAD_RP").putExtra("event_what", 100009);
		RecProgressDetailActivity detail = open(RecProgressDetailActivity.class, toDetail);
		assertEquals("前端工程师", text(detail, null, R.id.job_name));
		ViewGroup steps = (ViewGroup) detail.findViewById(R.id.progress_panel);
		waitFor(() -> steps.getChildCount() == 1);
		assertEquals("已推荐", text(detail, steps.getChildAt(0), R.id.title));
		assertEquals("推荐人：测试", text(detail, steps.getChildAt(0), R.id.dec));

		int count = AppInitEntity.getCache().interviewRpCount; // lowered once, by the first reply
		View step = steps.getChildAt(0);
		// A pull to refresh rebuilds the step views, and the wait ends when step 0 is a new view.
		// The unread count must not drop again on this second reply.
		detail.onRefresh(); // a pull to refresh
		waitFor(() -> steps.getChildAt(0) != step);
		assertEquals(count, AppInitEntity.getCache().interviewRpCount);
	}
}
