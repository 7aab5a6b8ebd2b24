package com.brirevel.activity;

import static com.brirevel.activity.ProgressAccountTest.toastAfter;
import static com.brirevel.activity.ProgressRecTest.open;
import static com.brirevel.activity.ProgressRecTest.rows;
import static com.brirevel.activity.ProgressRecTest.text;
import static com.brirevel.activity.ProgressRecTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brirevel.R;
import com.brirevel.app.BrireVelApp;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.entity.TopicListEntity.TopicType;
import com.brirevel.widget.pulltorefresh.BrireVelPullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Jobs 5 and 6 of issue 11: collected jobs; subscription settings and the subscribed jobs. */
@RunWith(RobolectricTestRunner.class)
public class ProgressSubscribeTest {

	static IntentForResult startedForResult(Activity a) {
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).getNextStartedActivity();
		return next;
	}

	static JobDetailActivity2 detail(long jobId) throws Exception {
		JobDetailActivity2 d = open(JobDetailActivity2.class, new Intent().putExtra("job_id", jobId));
		waitFor(() -> text(d, null, R.id.name).length() > 0);
		return d;
	}

	static void toggleCollect(JobDetailActivity2 d, boolean collected) throws Exception {
		d.findViewById(R.id.collect).performClick();
		waitFor(() -> d.findViewById(R.id.collect).isSelected() == collected);
	}

	static ListView collected(int count) throws Exception {
		Intent intent = new Intent().putExtra("type", TopicType.ENUM_TOPIC_TYPE_INTEREST.ordinal()).putExtra("title", "我收藏的岗位");
		ILikeJobsActivity a = open(ILikeJobsActivity.class, intent);
		assertEquals("我收藏的岗位", text(a, null, R.id.title_name));
		ListView list = rows(a, R.id.list);
		waitFor(() -> list.getAdapter().getCount() == count + 1);
		return list;
	}

	@Test
	public void collectAfterLoginThenUncollect() throws Exception {
		AccountLoginTest.loggedOut();
		JobDetailActivity2 first = detail(1001L);
		first.findViewById(R.id.collect).performClick();
		IntentForResult login = startedForResult(first);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		ProgressRecTest.signIn("13660000021");
		shadowOf(first).receiveResult(login.intent, Activity.RESULT_OK, null);
		waitFor(() -> first.findViewById(R.id.collect).isSelected());
		JobDetailActivity2 second = detail(1005L);
		toggleCollect(second, true);

		ListView list = collected(2);
		assertEquals("前端工程师", text(null, list.getChildAt(0), R.id.title));
		assertEquals("Android高级工程师", text(null, list.getChildAt(1), R.id.title));

		toggleCollect(second, false);
		list = collected(1);
		assertEquals("Android高级工程师", text(null, list.getChildAt(0), R.id.title));
	}
}
