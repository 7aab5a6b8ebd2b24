/*
 * Tests collecting jobs from the job detail page and setting up a job subscription, checking each
 * step against the lists the local server returns. The helpers open screens and tap through the
 * option pages that the subscription settings start for a result. Robolectric does not deliver
 * those results, so each one is handed to receiveResult after passing through a parcel, as an
 * intent between activities would.
 */
package com.brirevel.activity;

import static com.brirevel.activity.MyAccountTest.toastAfter;
import static com.brirevel.activity.RecProgressTest.open;
import static com.brirevel.activity.RecProgressTest.rows;
import static com.brirevel.activity.RecProgressTest.text;
import static com.brirevel.activity.LoginTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.brirevel.R;
import com.brirevel.app.BrireVelApp;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.entity.JobSummaryDetail;
import com.brirevel.entity.TopicListEntity.TopicType;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.brirevel.AppTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** Collected jobs; subscription settings and the subscribed jobs. */
@RunWith(AppTestRunner.class)
public class CollectAndSubscribeTest {

	static IntentForResult startedForResult(Activity a) {
		// Also takes the next entry from the plain started-activity queue, so a later
		// getNextStartedActivity does not return this same start.
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity();
		return next;
	}

	/** No saved copy: the wait ends when the server's detail is bound, so no late bind undoes a tap. */
	static JobDetailActivity2 detail(long jobId) throws Exception {
		new JobSummaryDetail().delete(JobSummaryDetail.getIdentity(jobId));
		JobDetailActivity2 d = open(JobDetailActivity2.class, new Intent().putExtra("job_id", jobId));
		waitFor(() -> text(d, null, R.id.name).length() > 0);
		return d;
	}

	static void toggleCollect(JobDetailActivity2 d, boolean collected) throws Exception {
		d.findViewById(R.id.collect).performClick();
		// The click only starts the request to the server; the wait ends when the button's
		// selected state reaches the wanted value.
		waitFor(() -> d.findViewById(R.id.collect).isSelected() == collected);
	}

	static ListView collected(int count) throws Exception {
		Intent intent = new Intent().putExtra("type", TopicType.ENUM_TOPIC_TYPE_INTEREST.ordinal()).putExtra("title", "我收藏的岗位");
		ILikeJobsActivity a = open(ILikeJobsActivity.class, intent);
		assertEquals("我收藏的岗位", text(a, null, R.id.title_name));
		ListView list = rows(a, R.id.list);
		// The list reports one item more than there are collected jobs: collected(2) waits for an
		// adapter count of 3.
		waitFor(() -> list.getAdapter().getCount() == count + 1);
		return list;
	}

	@Test
	public void collectAfterLoginThenUncollect() throws Exception {
		LoginTest.loggedOut();
		JobDetailActivity2 first = detail(1001L);
		first.findViewById(R.id.collect).performClick();
		// While logged out, tapping collect starts the login screen for a result instead of
		// collecting.
		IntentForResult login = startedForResult(first);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		RecProgressTest.signIn("13660000021");
		// Returning RESULT_OK from login lets the page finish the pending collect, which shows as
		// the button turning selected.
		shadowOf(first).receiveResult(login.intent, Activity.RESULT_OK, null);
		waitFor(() -> first.findViewById(R.id.collect).isSelected());
		JobDetailActivity2 second = detail(1005L);
		toggleCollect(second, true);

		ListView list = collected(2);
		// Rows come newest first: job 1005, collected last, heads the list, and once it is
		// uncollected only job 1001 remains.
		assertEquals("前端工程师", text(null, list.getChildAt(0), R.id.title));
		assertEquals("Android高级工程师", text(null, list.getChildAt(1), R.id.title));

		toggleCollect(second, false);
		list = collected(1);
		assertEquals("Android高级工程师", text(null, list.getChildAt(0), R.id.title));
	}

	/** The intent as another activity gets it: through a parcel, so no list is shared. */
	static Intent parceled(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// Rewinds the parcel so that createFromParcel reads what writeToParcel has just written.
		p.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(p);
	}

	/** Opens the option list of a settings row, as its tap does, and answers it by tapping rows. */
	static void choose(SubscribeSettingActivity s, int row, String title, int... picks) throws Exception {
		s.findViewById(row).findViewById(R.id.click_mask).performClick();
		IntentForResult started = startedForResult(s);
		SubsOptionListActivity o = open(SubsOptionListActivity.class, parceled(started.intent));
		assertEquals(title, text(o, null, R.id.title_name));
		ListView list = (ListView) o.findViewById(R.id.list);
		// Multiple choice applies when several picks are given or the intent sets mode: confirming
		// with nothing picked must warn, then each pick is tapped and confirmed. With a single
		// pick and no mode, tapping the row alone answers and closes the page.
		if (picks.length > 1 || started.intent.getBooleanExtra("mode", false)) {
			assertEquals("请选择最少一项！", toastAfter(() -> o.findViewById(R.id.right_layout).performClick()));
			for (int pick : picks) {
				list.getChildAt(pick).performClick();
			}
			o.findViewById(R.id.right_layout).performClick();
		} else {
			list.getChildAt(picks[0]).performClick();
		}
		assertTrue(o.isFinishing());
		shadowOf(s).receiveResult(started.intent, shadowOf(o).getResultCode(), parceled(shadowOf(o).getResultIntent()));
	}

	static String option(SubscribeSettingActivity s, int row) {
		return ((EditText) s.findViewById(row).findViewById(R.id.options)).getText().toString();
	}

	@Test
	public void subscribeInOrderThenMatchingJobs() throws Exception {
		RecProgressTest.signIn("13660000022");
		BrireVelApp.instance.initSdks();
		// Waits until initSdks has set the cached subscribedNotSeted flag before the subscribed
		// list is opened.
		waitFor(() -> AppInitEntity.getCache().subscribedNotSeted);
		Intent intent = new Intent().putExtra("type", TopicType.ENUM_TOPIC_TYPE_SUBSCRIBED.ordinal()).putExtra("title", "我订阅的岗位");
		MySubscribeJobListActivity jobs = open(MySubscribeJobListActivity.class, intent);
		BrireVelPullToRefreshListView list = (BrireVelPullToRefreshListView) jobs.findViewById(R.id.list);
		waitFor(() -> text(null, list.getEmptyView(), R.id.empty_msg).startsWith("暂无相关订阅岗位信息"));
		assertEquals("暂无相关订阅岗位信息，请点击右上角[订阅]进行设置.", text(null, list.getEmptyView(), R.id.empty_msg));

		jobs.findViewById(R.id.right_layout).performClick();
		IntentForResult toSettings = startedForResult(jobs);
		assertEquals(1556, toSettings.requestCode);
		// Touch mode, as under a finger: lists then mark no row of their own (a selected row marks its option).
		((Instrumentation) ReflectionHelpers.getField(jobs, "mInstrumentation")).setInTouchMode(true);
		SubscribeSettingActivity s = open(SubscribeSettingActivity.class, toSettings.intent);
		// The row is hidden before the first subscription and visible once one is saved, as the
		// reopened settings screen checks below.
		waitFor(() -> s.findViewById(R.id.subs_btn_layout).getVisibility() == android.view.View.GONE);
		Runnable confirm = () -> s.findViewById(R.id.right_layout).performClick();
		// Each confirm names the first field still empty, in the order company, job type, region,
		// salary; filling that field moves the warning on to the next one.
		assertEquals("请选择公司属性！", toastAfter(confirm));
		choose(s, R.id.subs_company, "公司属性选择", 0);
		assertEquals("创业公司", option(s, R.id.subs_company));
		assertEquals("请选择岗位类别！", toastAfter(confirm));
		choose(s, R.id.subs_job, "岗位类型选择", 0);
		assertEquals("请选择地区！", toastAfter(confirm));
		// Two picks put the region page in multiple mode, and both names are joined with two
		// spaces.
		choose(s, R.id.subs_location, "地区选择", 0, 1);
		assertEquals("北京  上海", option(s, R.id.subs_location));
		assertEquals("请选择待遇范围！", toastAfter(confirm));
		choose(s, R.id.subs_salary, "待遇范围选择", 2);
		assertEquals("25k-35k", option(s, R.id.subs_salary));
		assertEquals("处理成功！", toastAfter(confirm));
		assertTrue(s.isFinishing());
		assertTrue(AppInitEntity.getCache().subscribed);

		// Handing the settings result to the job list reloads it: one matching job plus the extra
		// item makes 2.
		shadowOf(jobs).receiveResult(toSettings.intent, shadowOf(s).getResultCode(), null);
		ListView rows = rows(jobs, R.id.list);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals("Android高级工程师", text(null, rows.getChildAt(0), R.id.title));

		SubscribeSettingActivity again = open(SubscribeSettingActivity.class, new Intent());
		ToggleButton push = (ToggleButton) again.findViewById(R.id.subs_btn);
		waitFor(() -> push.isChecked() && "北京  上海".equals(option(again, R.id.subs_location)));
		assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.subs_btn_layout).getVisibility());
		// Turning push off on the reopened settings saves at once and clears the cached subscribed
		// flag.
		assertEquals("处理成功！", toastAfter(push::performClick));
		assertFalse(AppInitEntity.getCache().subscribed);
		shadowOf(jobs).receiveResult(toSettings.intent, Activity.RESULT_OK, null);
		// After the next reload only the extra item is left, so no subscribed job is listed.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals(1, rows.getAdapter().getCount());
	}
}
