/*
 * Exercises the job detail screen: collect and apply behind login, the company link, sharing,
 * recommending a friend and chat. open deletes any saved copy of the job, builds the activity and
 * waits with LoginTest.waitFor until the title shows the server's job name. Each test first sets
 * the login state with LoginTest's loggedOut or signedIn. Outcomes are read from started intents,
 * toasts, view selection and the last shown share content.
 */
package com.brirevel.activity;

import static com.brirevel.activity.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.entity.JobSummaryDetail;
import com.brirevel.hxchat.ui.InitHxChatActivity;
import com.umeng.socialize.controller.auth.ShareBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The job detail (JobDetailActivity2) and its actions. */
@RunWith(AppTestRunner.class)
public class JobDetailTest {

	/** Opens a job with no saved copy, so the wait ends when the server's detail is bound, not before. */
	static JobDetailActivity2 open(long jobId) throws Exception {
		// The saved copy is keyed by the identity derived from the job id, so after deleting it
		// the title can only come from the server.
		new JobSummaryDetail().delete(JobSummaryDetail.getIdentity(jobId));
		JobDetailActivity2 a = Robolectric.buildActivity(JobDetailActivity2.class, new Intent().putExtra("job_id", jobId)).setup().get();
		waitFor(() -> "Android高级工程师".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
		return a;
	}

	@Test
	public void collectAndApplyAskForLoginThenReplay() throws Exception {
		loggedOut();
		JobDetailActivity2 a = open(1001);
		View collect = a.findViewById(R.id.collect);
		// Logged out, collecting does not act; it starts the login screen for a result with
		// request code 1226.
		collect.performClick();
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1226, login.requestCode);

		// Signs in as if on the login screen, then returns RESULT_OK. The detail replays the
		// pending collect and reports success.
		signedIn("13900000011");
		assertEquals("收藏成功", toastAfter(() -> shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null)));
		assertTrue(collect.isSelected());
		// A second tap on a selected collect undoes it.
		assertEquals("已取消收藏", toastAfter(() -> collect.performClick()));
		assertFalse(collect.isSelected());

		// Applies while logged in, then checks that the button label changes and that a second tap
		// is refused with a toast.
		toastAfter(() -> a.findViewById(R.id.contact_me).performClick());
		assertEquals("已提交", ((TextView) a.findViewById(R.id.btn_text_contact)).getText().toString());
		assertEquals("您已提交", toastAfter(() -> a.findViewById(R.id.contact_me).performClick()));
	}

	@Test
	public void companyShareRecommendAndChat() throws Exception {
		loggedOut();
		JobDetailActivity2 a = open(1001);
		a.findViewById(R.id.company_desc).performClick();
		Intent company = shadowOf(a).getNextStartedActivity();
		assertEquals(CompanySpecialActivity.class.getName(), company.getComponent().getClassName());
		assertEquals(1, company.getIntExtra("id", 0));
		assertEquals("云帆科技", company.getStringExtra("title"));

		a.findViewById(R.id.right_layout).performClick();
		// The share target is the job's own page.
		assertEquals("http://www.jobs.example/job/1001", ShareBoard.getLastShown().mTargetUrl);

		a.findViewById(R.id.rec_friends).performClick();
		Intent rec = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectFriendsActivity.class.getName(), rec.getComponent().getClassName());
		assertEquals(1001L, rec.getLongExtra("jobid", 0));
		// Builds the friend selector from the detail's intent, so its title can only come from
		// that intent's extras.
		SelectFriendsActivity select = Robolectric.buildActivity(SelectFriendsActivity.class, rec).setup().get();
		assertEquals("Android高级工程师", ((TextView) select.findViewById(R.id.title_name)).getText().toString());

		a.findViewById(R.id.chat).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(InitHxChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("kf_zhang", chat.getStringExtra("chat_id"));
	}
}
