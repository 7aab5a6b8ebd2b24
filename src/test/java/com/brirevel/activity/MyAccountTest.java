/*
 * Robolectric tests of the bonus account screen and the withdrawal flow, run against the stub
 * server through the helpers of RecProgressTest. An account is created by signIn, and ten
 * withdrawals sent straight as SendWxHbReq give the log more than one page. The stored acct flag
 * is set before the screen opens. The withdrawal test walks the amount checks on ExchangeActivity,
 * completes the WeChat step by building WXEntryActivity, and feeds the exchange result back to the
 * account screen.
 */
package com.brirevel.activity;

import static com.brirevel.activity.RecProgressTest.open;
import static com.brirevel.activity.RecProgressTest.rows;
import static com.brirevel.activity.RecProgressTest.send;
import static com.brirevel.activity.RecProgressTest.text;
import static com.brirevel.activity.LoginTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.R;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.SendWxHbReq;
import com.brirevel.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The bonus account and the withdrawal to WeChat. */
@RunWith(AppTestRunner.class)
public class MyAccountTest {

	/**
	 * Clears the toast record before the action, so the wait only ends on a toast this action
	 * raised; then returns that toast's text.
	 */
	static String toastAfter(Runnable action) throws Exception {
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginFirstThenBalanceCouponLogLoadMoreAndGuideOnce() throws Exception {
		LoginTest.loggedOut();
		MyAccountActivity out = open(MyAccountActivity.class, new Intent());
		assertEquals(View.GONE, out.findViewById(R.id.list).getVisibility());
		assertEquals("您当前尚未登录，请登录后再试！", text(out, null, R.id.warning_content));
		out.findViewById(R.id.opt_btn).performClick();
		IntentForResult login = shadowOf(out).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		RecProgressTest.signIn("13660000011");
		// Ten 1-yuan withdrawals plus the registration bonus make eleven log entries. The first
		// page holds ten, and the eleventh only arrives with the next page.
		for (int i = 0; i < 10; i++) {
			assertNotNull(send(cb -> new SendWxHbReq(cb, "wxcode", 1)));
		}
		// The acct flag is stored false before login, and the reopened screen then starts its
		// guide. After the guide has been built and more rows loaded, no further start is
		// recorded.
		BrireVelApp.instance.storeBoolean(false, "acct");
		// The login result finishes the logged-out screen and starts a new account screen, which
		// the test opens from the recorded intent.
		shadowOf(out).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertTrue(out.isFinishing());
		shadowOf(out).getNextStartedActivity(); // the login screen, started for a result
		MyAccountActivity a = open(MyAccountActivity.class, shadowOf(out).getNextStartedActivity());
		ListView list = rows(a, R.id.list);
		waitFor(() -> a.accountEntity.mList.size() == 10);
		// The 20-yuan bonus minus ten 1-yuan withdrawals leaves 10.00; the next line expects that
		// split as the total of 20 and the 10 withdrawn.
		assertEquals("10.00", text(a, null, R.id.cash));
		assertEquals("累计奖金20元，已提现10元", text(a, null, R.id.avaliable_acct));
		assertTrue(text(a, null, R.id.coupon_info).startsWith("现金券余额 10 元    于"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.coupon_info).getVisibility());
		assertEquals("微信提现1元", text(a, list.getChildAt(1), android.R.id.text1));

		Intent guide = shadowOf(a).getNextStartedActivity();
		assertEquals(MyAccountGuideActivity.class.getName(), guide.getComponent().getClassName());
		Robolectric.buildActivity(MyAccountGuideActivity.class, guide).setup();
		// Scrolling to the footer loads the next page, which adds entry index 10: the registration
		// bonus, the oldest log row.
		RecProgressTest.scrollToEnd(a, R.id.list);
		waitFor(() -> a.accountEntity.mList.size() == 11);
		// The size check keeps get(10) from throwing when the page has not arrived, so a missing
		// page fails as a plain assertion.
		assertEquals("新用户注册奖励20元", a.accountEntity.mList.size() == 11 ? ((com.brirevel.entity.MyAccountEntity.AccountLog) a.accountEntity.mList.get(10)).msg : "");
		assertNull(shadowOf(a).getNextStartedActivity());

		// The description entry opens the guide on request, even though the automatic guide was
		// already shown.
		a.findViewById(R.id.acct_desc).performClick();
		assertEquals(MyAccountGuideActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withdrawChecksThenWeChatThenNewBalance() throws Exception {
		RecProgressTest.signIn("13660000012");
		BrireVelApp.instance.storeBoolean(true, "acct");
		MyAccountActivity a = open(MyAccountActivity.class, new Intent());
		// A new account has its 20-yuan bonus and no withdrawals, so the balance reads 20.00.
		waitFor(() -> "20.00".equals(text(a, null, R.id.cash)));
		a.findViewById(R.id.opt_btn_exchange).performClick();
		IntentForResult toExchange = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(81, toExchange.requestCode);
		shadowOf(a).getNextStartedActivity();
		ExchangeActivity x = open(ExchangeActivity.class, toExchange.intent);
		TextView amount = (TextView) x.findViewById(R.id.exchange_amount);
		View submit = x.findViewById(R.id.opt_btn_exc_submit);

		String tooMuch = "您当前可提现金额为：20 RMB，请输入有效金额！";
		// Each pair is an input and the toast it must raise: empty text, text with a unit, zero,
		// and more than the balance of 20 are all refused without starting anything.
		String[][] checks = { { "", "请输入提现金额！" }, { "5元", "提现金额格式不对！" }, { "0", tooMuch }, { "21", tooMuch } };
		for (String[] check : checks) {
			amount.setText(check[0]);
			assertEquals(check[1], toastAfter(submit::performClick));
			assertNull(shadowOf(x).getNextStartedActivity());
		}

		// A valid 5 starts the WeChat entry screen. Building that screen completes the withdrawal,
		// which finishes the exchange screen with RESULT_OK and a toast naming the amount.
		amount.setText("5");
		submit.performClick();
		Intent weChat = shadowOf(x).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), weChat.getComponent().getClassName());
		// The toast record is cleared so that the success toast read below comes from this step.
		ShadowToast.reset();
		Robolectric.buildActivity(WXEntryActivity.class, weChat).setup();
		waitFor(() -> x.isFinishing());
		assertEquals("提现成功，5元红包已发送到您的微信", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(x).getResultCode());

		// The exchange screen's result intent is handed to the account screen. It lowers the
		// balance from 20.00 to 15.00, shows 5 as withdrawn, and enables the exchange button
		// again.
		shadowOf(a).receiveResult(toExchange.intent, Activity.RESULT_OK, shadowOf(x).getResultIntent());
		assertEquals("15.00", text(a, null, R.id.cash));
		assertEquals("累计奖金20元，已提现5元", text(a, null, R.id.avaliable_acct));
		assertTrue(a.findViewById(R.id.opt_btn_exchange).isEnabled());
	}
}
