/*
 * Covers phone-number rules, SMS-code login, registration with the invitation code required or
 * optional, the agreement page and the basic-profile form. The static helpers are shared with
 * other tests. waitFor polls the main looper while HTTP replies arrive, and toastAfter runs an
 * action and returns the toast it causes. smsCode reads the codes the local ApiServer sent.
 * loggedOut and signedIn set the login state. signedIn registers with the app's own requests and
 * saves the returned token, so BrireVelApp.isLoggedIn reports true afterwards.
 */
package com.brirevel.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirevel.AppTestSupport;
import com.brirevel.R;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.RegisterReq;
import com.brirevel.component.protocol.request.SendSmsReq;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.entity.Token;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ApiClient;
import com.brirevel.stub.server.ApiServer;
import com.calreria.hxchat.ChatManager;
import com.calreria.libs.net.http.HttpError;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.Reference;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** SMS code and login; register, agreement, basic profile. */
@RunWith(AppTestRunner.class)
public class LoginTest {

	/**
	 * Idles the main looper until the condition holds (HTTP replies come through it from other
	 * threads); fails when 60 s run out.
	 */
	public static void waitFor(Callable<Boolean> c) throws Exception {
		// The condition is checked first and the deadline is asserted inside the loop, so a
		// timeout fails at once. Each round sleeps 50 ms of real time, then advances the looper 50
		// ms.
		for (long end = System.currentTimeMillis() + 60000; !c.call(); ) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	static String toastAfter(Runnable action) throws Exception {
		// Reset first, so that a toast left from an earlier step cannot end the wait.
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The code of the SMS that arrives after the one given (null: after none). */
	static String smsCode(String phone, String before) throws Exception {
		// Waits for a code different from before, so an earlier request's code is never reused;
		// with null, any code counts.
		waitFor(() -> ApiServer.lastSmsTo(phone) != null && !ApiServer.lastSmsTo(phone).equals(before));
		return ApiServer.lastSmsTo(phone);
	}

	/** Logged out: no token left from an earlier test of this sandbox. */
	static void loggedOut() throws Exception {
		AppTestSupport.startServer();
		// Clears both the stored token and the app's in-memory one.
		Token.delete();
		BrireVelApp.clearToken();
	}

	/** An account on the server, registered by the app's own request; its token saved as the app does. */
	static void signedIn(String phone) throws Exception {
		loggedOut();
		// Read before sending, so smsCode waits for the code this request produces.
		String before = ApiServer.lastSmsTo(phone);
		ApiClient.getInstance().send(new SendSmsReq(phone));
		// A one-slot array lets the anonymous callback hand back the reply.
		final BaseResponse[] got = new BaseResponse[1];
		ApiCallback callback = new ApiCallback() {
			public boolean isActive() { return true; }
			public void onTimeout() { }
			public void onCancelled() { }
			public void onFailed(HttpError e) { }
			public void onResponse(BaseResponse r) { got[0] = r; }
		};
		// Registers with the received code, an empty invitation code and a name.
		ApiClient.getInstance().send(new RegisterReq(callback, phone, smsCode(phone, before), "", "测试"));
		waitFor(() -> got[0] != null);
		Reference.reachabilityFence(callback); // a request holds its callback weakly
		((Token) got[0]).saveToCache();
		assertTrue(BrireVelApp.isLoggedIn());
	}

	@Test
	public void phoneNumberRules() {
		// The +86 prefix, spaces and dashes are stripped, leaving 11 digits.
		assertEquals("13800138000", AppUtils.stripPhoneNumber("+86 138-0013-8000"));
		assertTrue(AppUtils.isPhoneNumber(AppUtils.stripPhoneNumber("138 0013 8000")));
		// Ten digits are rejected, and so is an 11-digit number starting with 2.
		assertFalse(AppUtils.isPhoneNumber("1380013800"));
		assertFalse(AppUtils.isPhoneNumber("23800138000"));
	}

	@Test
	public void smsCodeThenLogin() throws Exception {
		signedIn("13900000001");
		// Drops the saved token while the server account remains, so the screen starts logged out
		// for a known phone.
		Token.delete();
		BrireVelApp.instance.initSdks();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TextView getCode = (TextView) a.findViewById(R.id.btn_get_varify_code);

		// Ten digits: refused with a toast before any request is sent.
		type(a, R.id.phone_number, "1390000000");
		assertEquals("请输入有效的手机号码！", toastAfter(() -> getCode.performClick()));
		type(a, R.id.phone_number, "139 0000 0001");
		String before = ApiServer.lastSmsTo("13900000001");
		getCode.performClick();
		// Sending starts a countdown at 59s and disables the button.
		assertEquals("59s", getCode.getText().toString());
		assertFalse(getCode.isClickable());
		String code = smsCode("13900000001", before);

		assertEquals("请输入有效的验证码！", toastAfter(() -> a.findViewById(R.id.opt_btn_login).performClick()));
		// Picks a code sure to differ from the real one: 111111 if the real code is 000000, else
		// 000000.
		type(a, R.id.varify_code, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误或已过期", toastAfter(() -> a.findViewById(R.id.opt_btn_login).performClick()));
		// After a failed attempt the login button can be tapped again.
		assertTrue(a.findViewById(R.id.opt_btn_login).isClickable());

		type(a, R.id.varify_code, code);
		assertEquals("登录成功！", toastAfter(() -> a.findViewById(R.id.opt_btn_login).performClick()));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(BrireVelApp.isLoggedIn());
		String uid = Token.getCacheToken().uid;
		// Login registers the push account as the uid and the chat user as "u" plus the uid.
		assertEquals(uid, XGPushManager.getRegisteredAccount());
		assertEquals("u" + uid, ChatManager.getInstance().getCurrentUsername());

		// 61 s runs past the countdown, which restores the button's label and makes it clickable
		// again.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals("获取", getCode.getText().toString());
		assertTrue(getCode.isClickable());
	}

	static AppInitEntity invites(boolean required) throws Exception {
		AppTestSupport.startServer();
		AppInitEntity init = AppInitEntity.getCache();
		// Whether an invitation code is required comes from the cached init data, so it is set
		// before the activity is built.
		init.mEnableInvite = required;
		init.saveCacheData();
		return init;
	}

	@Test
	public void invitationCodeRequiredOrOptional() throws Exception {
		invites(true);
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.phone_number, "13900000002");
		type(a, R.id.varify_code, "123456");
		// The name is checked before the invitation code.
		assertEquals("请填写姓名！", toastAfter(() -> a.findViewById(R.id.opt_btn_login).performClick()));
		type(a, R.id.name, "张三");
		assertEquals("请输入邀请码！", toastAfter(() -> a.findViewById(R.id.opt_btn_login).performClick()));

		invites(false);
		RegisterActivity b = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// When invites are optional, the field shows the optional hint.
		assertEquals(b.getString(R.string.register_invitation_code_hint_option), ((EditText) b.findViewById(R.id.invitation_code)).getHint().toString());
	}

	@Test
	public void registerReadAgreementThenProfile() throws Exception {
		loggedOut();
		invites(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// On login, right_layout opens registration for a result; on the register screen it opens
		// the agreement.
		login.findViewById(R.id.right_layout).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();

		a.findViewById(R.id.right_layout).performClick();
		Intent terms = shadowOf(a).getNextStartedActivity();
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, terms).setup().get();
		assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.title_name)).getText().toString());

		type(a, R.id.name, "张三");
		type(a, R.id.phone_number, "13900000003");
		a.findViewById(R.id.btn_get_varify_code).performClick();
		// With null, any code sent to this number counts.
		type(a, R.id.varify_code, smsCode("13900000003", null));
		assertEquals("注册成功，欢迎加入！", toastAfter(() -> a.findViewById(R.id.opt_btn_login).performClick()));
		assertTrue(BrireVelApp.isLoggedIn());
		org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		// Request code 1443 starts the profile form after a successful registration.
		assertEquals(1443, next.requestCode);

		BaseInfoFromActivity form = Robolectric.buildActivity(BaseInfoFromActivity.class, next.intent).setup().visible().get();
		// An empty form is refused, naming the current job first.
		assertEquals("请填写目前岗位", toastAfter(() -> form.findViewById(R.id.right_layout).performClick()));
		((EditText) form.findViewById(R.id.job).findViewById(R.id.options)).setText("Java工程师");
		((EditText) form.findViewById(R.id.experience).findViewById(R.id.options)).setText("云帆科技");
		for (int row : new int[] { R.id.workyears, R.id.education, R.id.status }) {
			form.findViewById(row).findViewById(R.id.click_mask).performClick();
			// optionsPopup is read after each click, since each row opens its own popup.
			PopupWindow popup = form.optionsPopup;
			ListView list = (ListView) popup.getContentView();
			// Position 1 is picked in each popup; the popup must close after a pick.
			list.performItemClick(null, 1, 1);
			assertFalse(popup.isShowing());
		}
		assertEquals("2019 年", ((EditText) form.findViewById(R.id.workyears).findViewById(R.id.options)).getText().toString());
		assertEquals("博士", ((EditText) form.findViewById(R.id.education).findViewById(R.id.options)).getText().toString());
		form.findViewById(R.id.right_layout).performClick();
		// Submitting finishes the form with RESULT_OK once the server replies.
		waitFor(() -> form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// Returning RESULT_OK finishes the register screen. The login screen then finishes too and
		// reports RESULT_OK itself.
		shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
		shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}
}
