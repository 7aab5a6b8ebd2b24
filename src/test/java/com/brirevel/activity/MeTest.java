/*
 * Robolectric tests drive the me hub, the settings screen, the feedback screen and the update
 * dialog by clicking their views and reading the intents each click records. Login state is
 * switched with loggedOut and signedIn from LoginTest. Cache state is saved through AppInitEntity
 * before an activity is built, so the screen reads it during setup. The feedback test starts the
 * stub server first, because both its host switch and its submit go over the network.
 */
package com.brirevel.activity;

import static com.brirevel.activity.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brirevel.AppTestSupport;
import com.brirevel.LockPatternSetupActivity;
import com.brirevel.MainActivityV2;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.app.MessageListener;
import com.brirevel.component.cache.CacheManager;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.net.ApiClient;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The me hub, settings, feedback and the update prompt. */
@RunWith(AppTestRunner.class)
public class MeTest {

	/**
	 * Clicks a view and returns the class name of the activity the click started. Each call takes
	 * one recorded start, so a click that starts nothing gives a null intent and a
	 * NullPointerException here.
	 */
	static String started(Activity a, int clickId) {
		a.findViewById(clickId).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void meHubAsksForLoginThenShowsTheAccount() throws Exception {
		loggedOut();
		// A one-slot array lets the lambda hand the payload back, since a lambda can only capture
		// effectively final locals; the test later expects TRUE in it.
		final Object[] dots = new Object[1];
		MessageListener tab = message -> dots[0] = message.payload;
		AppMessage sub = new AppMessage(100010);
		sub.action = "UPDATE_UNREAD_RP";
		// The session id is built from nanoTime, so each run registers its listener under a
		// different id.
		sub.sessionId = "test_" + System.nanoTime();
		BrireVelApp.instance.addMessageListener(tab, sub);

		MeActivity a = Robolectric.buildActivity(MeActivity.class).setup().get();
		// While logged out, the award entry starts login for a result. The IntentForResult is kept
		// so the same result can be delivered back to the hub after signing in.
		a.findViewById(R.id.bole_adward_layout).performClick();
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(100, login.requestCode);
		assertEquals(SettingActivity.class.getName(), started(a, R.id.setting_layout));
		assertEquals(AppFeedbackActivity.class.getName(), started(a, R.id.feedback_layout));

		// Signing in and then replaying the login result with RESULT_OK makes the hub reload.
		// waitFor polls until the resume description shows the incomplete-resume label.
		signedIn("13900000021");
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		waitFor(() -> "未完善".equals(((TextView) a.findViewById(R.id.my_resume_desc)).getText().toString()));
		assertEquals(Boolean.TRUE, dots[0]); // the registration bonus is an unread award
		assertEquals(MyAccountActivity.class.getName(), started(a, R.id.bole_adward_layout));
		a.findViewById(R.id.ilike_jobs_layout).performClick();
		Intent ilike = shadowOf(a).getNextStartedActivity();
		assertEquals(ILikeJobsActivity.class.getName(), ilike.getComponent().getClassName());
		// 0 is only the fallback if the extra were missing, so reading 3 proves the click set the
		// type extra.
		assertEquals(3, ilike.getIntExtra("type", 0));
		a.findViewById(R.id.my_resume_layout).performClick();
		// The resume entry starts a view intent on a web page, so only the URL prefix is checked.
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("http://www.jobs.example/app/resume.html"));
	}

	@Test
	public void settings() throws Exception {
		loggedOut();
		BrireVelApp.instance.initSdks();
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("关闭", ((TextView) a.findViewById(R.id.subs_tips)).getText().toString());
		// The same screen answers the lock-pattern click by the login state at click time: login
		// while logged out, pattern setup after signIn further down.
		assertEquals(LoginActivity.class.getName(), started(a, R.id.lock_pattern));
		a.findViewById(R.id.about_us_panel).performClick();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.title_name)).getText().toString());
		// mkdirs creates the entry as a directory in the file cache. The clear-cache click must
		// delete it, and the confirmation is read from the toast's own custom view.
		File cached = new File(CacheManager.fileCacheDir, "names");
		cached.mkdirs();
		a.findViewById(R.id.clear_cache).performClick();
		assertFalse(cached.exists());
		assertEquals("缓存已清除", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());

		signedIn("13900000022");
		assertEquals(LockPatternSetupActivity.class.getName(), started(a, R.id.lock_pattern));

		// The subscription flag lives in the cached AppInitEntity. A fresh screen b is built after
		// saving it, so its setup reads true and passes it on as the subscribed extra.
		AppInitEntity init = AppInitEntity.getCache();
		init.subscribed = true;
		init.saveCacheData();
		SettingActivity b = Robolectric.buildActivity(SettingActivity.class).setup().get();
		b.findViewById(R.id.subs_layout).performClick();
		IntentForResult toSubs = shadowOf(b).getNextStartedActivityForResult();
		assertTrue(toSubs.intent.getBooleanExtra("subscribed", false));
		init.subscribed = false; // turned off there
		init.saveCacheData();
		// Delivering the result makes b read the cache again, so the tip returns to off. On the
		// next click, the default of true in the final check proves the extra is really set to
		// false.
		shadowOf(b).receiveResult(toSubs.intent, Activity.RESULT_OK, null);
		assertEquals("关闭", ((TextView) b.findViewById(R.id.subs_tips)).getText().toString());
		b.findViewById(R.id.subs_layout).performClick();
		assertFalse(shadowOf(b).getNextStartedActivityForResult().intent.getBooleanExtra("subscribed", true));
	}

	@Test
	public void feedbackAndHostSwitch() throws Exception {
		// The stub server's port is stored in the host map under the key local, which lets the
		// feedback screen switch the API base to it.
		int port = AppTestSupport.startServer().getPort();
		AppInitEntity init = AppInitEntity.getCache();
		init.mHostMap.put("local", "localhost:" + port);
		init.saveCacheData();
		AppFeedbackActivity a = Robolectric.buildActivity(AppFeedbackActivity.class).setup().get();
		TextView text = (TextView) a.findViewById(R.id.feedback);
		// Empty and blank-only text are refused alike. Text of the form tk@key switches hosts: it
		// fails for an unmapped key, and succeeds for a mapped one by setting ApiClient.baseUrl to
		// https, the mapped host and /index.php.
		assertEquals("内容不对！", toastAfter(() -> a.findViewById(R.id.right_layout).performClick()));
		text.setText("   ");
		assertEquals("内容不对！", toastAfter(() -> a.findViewById(R.id.right_layout).performClick()));
		text.setText("tk@nowhere");
		assertEquals("切换失败！", toastAfter(() -> a.findViewById(R.id.right_layout).performClick()));
		text.setText("tk@local");
		assertEquals("切换成功！", toastAfter(() -> a.findViewById(R.id.right_layout).performClick()));
		assertEquals("https://localhost:" + port + "/index.php", ApiClient.baseUrl);

		// Ordinary text with surrounding spaces is sent to the stub server through the switched
		// base URL, and the screen finishes after the thank-you toast.
		text.setText("  希望增加夜间模式  ");
		assertEquals("提交成功，谢谢您的反馈！", toastAfter(() -> a.findViewById(R.id.right_layout).performClick()));
		assertTrue(a.isFinishing());
	}

	/**
	 * Builds the dialog's launch intent; flag is the only extra that differs between the two
	 * dialogs below.
	 */
	static Intent update(int flag) {
		return new Intent().putExtra("msg", "发现新版本").putExtra("flag", flag).putExtra("url", "http://www.jobs.example/app.apk");
	}

	@Test
	public void updatePromptOptionalOrForced() throws Exception {
		UpdateVersionDialogActivity later = Robolectric.buildActivity(UpdateVersionDialogActivity.class, update(1)).setup().get();
		assertEquals("发现新版本", ((TextView) later.findViewById(R.id.text)).getText().toString());
		// With flag 1 the dismiss button only finishes the dialog and starts nothing.
		later.findViewById(R.id.dimmis).performClick();
		assertTrue(later.isFinishing());
		assertNull(shadowOf(later).getNextStartedActivity());

		UpdateVersionDialogActivity forced = Robolectric.buildActivity(UpdateVersionDialogActivity.class, update(2)).setup().get();
		// With flag 2 the ok button starts two intents and then finishes: the main screen with
		// exit set to 1, and a view intent on the package URL.
		forced.findViewById(R.id.ok).performClick();
		Intent main = shadowOf(forced).getNextStartedActivity(); // the latest first
		assertEquals(MainActivityV2.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getIntExtra("exit", 0));
		assertEquals("http://www.jobs.example/app.apk", shadowOf(forced).getNextStartedActivity().getDataString());
		assertTrue(forced.isFinishing());
	}
}
