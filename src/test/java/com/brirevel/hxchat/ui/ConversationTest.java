/*
 * Drives the chat screens against the local API server and the chat SDK. serverAccount fetches the
 * app's chat account through the UserHx request, and login signs the app in with it. consultant
 * signs a second account in through a separate EMChatManager so messages can be sent to the app.
 * setUp signs the app's session out before each test and tearDown logs the peer out. Asynchronous
 * work is settled by idling the main looper, or by await, which polls with short sleeps for up to
 * 10 seconds.
 */
package com.brirevel.hxchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.AppTestSupport;
import com.brirevel.MainActivityV2;
import com.brirevel.R;
import com.brirevel.activity.LoginTest;
import com.brirevel.RealTabs;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.UserHxReq;
import com.brirevel.entity.UserHxEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ApiClient;
import com.calreria.hxchat.ChatManager;
import com.calreria.hxchat.activity.ChatActivity;
import com.calreria.hxchat.utils.ChatLoginHelper;
import com.calreria.libs.net.http.HttpError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.brirevel.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ConversationTest {

	/**
	 * Ignores every outcome; sends and peer logins are checked through what the screens show, not
	 * through the callback.
	 */
	static final EMCallBack NONE = new EMCallBack() {
		public void onSuccess() {
		}

		public void onProgress(int progress, String status) {
		}

		public void onError(int code, String message) {
		}
	};

	/**
	 * The consultant's session opened by consultant, kept so tearDown can log it out.
	 */
	private EMChatManager peer;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		// Logging out and re-initialising ChatManager give each test a signed-out app session.
		EMChatManager.getInstance().logout();
		ChatManager.getInstance().init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		if (peer != null) {
			peer.logout();
		}
	}

	/** The device's chat account, as the server issues it (UserHx). */
	private static UserHxEntity serverAccount() throws Exception {
		// Capacity 1 holds the single reply: the HTTP thread adds it, and the test thread polls it
		// once waitFor sees it.
		final BlockingQueue<BaseResponse> answer = new ArrayBlockingQueue<BaseResponse>(1);
		ApiCallback callback = new ApiCallback() {
			public boolean isActive() { return true; }
			public void onTimeout() {}
			public void onCancelled() {}
			public void onFailed(HttpError failure) {}
			public void onResponse(BaseResponse response) { answer.add(response); }
		};
		ApiClient.getInstance().send(new UserHxReq(callback));
		LoginTest.waitFor(() -> !answer.isEmpty());
		UserHxEntity account = (UserHxEntity) answer.poll();
		callback.isActive(); // a request holds its callback weakly
		return account;
	}

	/** Logs the app in to the chat service with its server-issued account, as the app's login does. */
	private static String login() throws Exception {
		UserHxEntity account = serverAccount();
		// The login finishes on the main looper, so idling it completes the sign-in before the
		// account id is returned.
		ChatLoginHelper.login(account.id, account.pass);
		ShadowLooper.idleMainLooper();
		return account.id;
	}

	/** A consultant of the server's data, logged in to the chat service through the same API. */
	private EMChatManager consultant(String user, String password) {
		// A new EMChatManager, not getInstance, so the app's own session stays signed in next to
		// the peer's.
		peer = new EMChatManager();
		peer.login(user, password, NONE);
		ShadowLooper.idleMainLooper();
		return peer;
	}

	private static void send(EMChatManager from, String to, String text) {
		// Idling the main looper delivers the message to the recipient's session before the caller
		// checks any screen.
		from.sendMessage(EMMessage.createTxtSendMessage(text, to), NONE);
		ShadowLooper.idleMainLooper();
	}

	private static ListView rows(ConversationListActivity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	private static TextView cell(ListView list, int position, int id) {
		// Builds a new row view for the position, so it reflects the adapter's data at the time of
		// the call rather than what is on screen.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/** Runs the main looper until the HTTP or filter thread's work is done (at most 10 s). */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// 1000 rounds of 10 ms give the 10-second bound; the final assertion reports a timeout if
		// the condition never held.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static void awaitCount(final ListView list, final int count) throws InterruptedException {
		await(() -> list.getAdapter().getCount() == count);
		assertEquals(count, list.getAdapter().getCount());
	}

	@Test
	public void sentMessageShowsInTheChatAndInTheListWithItsPreview() throws Exception {
		InitHxChatActivity init = Robolectric.buildActivity(InitHxChatActivity.class,
				new Intent().putExtra("chat_id", "kf_zhang").putExtra("job_id", 7L)).setup().get();
		// InitHxChatActivity signs in with the server-issued account, starts ChatActivity for
		// chat_id and finishes.
		await(init::isFinishing);
		assertEquals(serverAccount().id, EMChatManager.getInstance().getCurrentUser());
		Intent open = shadowOf(init).getNextStartedActivity();
		assertEquals("kf_zhang", open.getStringExtra("userId"));

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		((EditText) chat.findViewById(R.id.chat_input)).setText("你好[):]");
		chat.findViewById(R.id.chat_send).performClick();
		ShadowLooper.idleMainLooper();
		ListView messages = (ListView) chat.findViewById(R.id.chat_list);
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("你好[):]", cell(messages, 0, R.id.message).getText().toString());

		// A new list screen shows the conversation created by that send.
		ListView list = rows(Robolectric.buildActivity(ConversationListActivity.class).setup().get());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("kf_zhang", cell(list, 0, R.id.name).getText().toString());
		assertEquals("你好[):]", cell(list, 0, R.id.message).getText().toString());
	}

	@Test
	public void replyRaisesTheUnreadCountAndOpeningTheChatClearsIt() throws Exception {
		String me = login();
		ActivityController<ConversationListActivity> controller = Robolectric.buildActivity(ConversationListActivity.class).setup();
		ListView list = rows(controller.get());

		// The peer's message sets row 0's unread badge to 1 and its preview to the message text.
		send(consultant("kf_li", "kfli2016"), me, "在吗");
		TextView badge = cell(list, 0, R.id.unread_msg_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		assertEquals("在吗", cell(list, 0, R.id.message).getText().toString());

		// Opening the chat with kf_li marks the conversation read; pausing and resuming the list
		// refreshes it, so the badge is hidden.
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals("kf_li", open.getStringExtra("userId"));
		Robolectric.buildActivity(ChatActivity.class, open).setup();
		controller.pause().resume();
		assertEquals(View.INVISIBLE, cell(list, 0, R.id.unread_msg_number).getVisibility());
	}

	@Test
	public void listShowsTheConsultantsAndSearchNarrowsIt() throws Exception {
		login();
		send(EMChatManager.getInstance(), "alice", "a");
		send(EMChatManager.getInstance(), "bob", "b");
		ConversationListActivity activity = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		ListView list = rows(activity);
		// Two conversations come from the app's own sends. The consultant strip fills later from
		// the server with three entries, the first being 张顾问.
		awaitCount(list, 2);
		LinearLayout kfs = (LinearLayout) activity.findViewById(R.id.kf_list_layout);
		await(() -> kfs.getChildCount() > 0);
		assertEquals(3, kfs.getChildCount());
		assertEquals("张顾问", ((TextView) kfs.getChildAt(0).findViewById(R.id.name)).getText().toString());

		((EditText) activity.findViewById(R.id.query)).setText("bo");
		awaitCount(list, 1);
		assertEquals("bob", cell(list, 0, R.id.name).getText().toString());

		activity.findViewById(R.id.search_clear).performClick();
		awaitCount(list, 2);
	}

	@Test
	@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Children.class })
	public void messageOnTheHomeTabShowsTheChatTabsDot() throws Exception {
		String me = login();
		MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().visible().get();
		// Tab 2's dot stays hidden until a message arrives while the launcher is open.
		View dot = main.getTabHost().getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_dot);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, dot.getVisibility());

		// (kf_wang: no chat of another test is open with it)
		send(consultant("kf_wang", "kfwang2016"), me, "在吗");
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, dot.getVisibility());
		// A launcher started with the message still unread shows the dot from its start.
		MainActivityV2 again = Robolectric.buildActivity(MainActivityV2.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, again.getTabHost().getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_dot).getVisibility());
	}

	@Test
	public void deleteRemovesTheConversation() throws Exception {
		login();
		send(EMChatManager.getInstance(), "dave", "d");
		send(EMChatManager.getInstance(), "carol", "c");
		ConversationListActivity activity = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		// A row view from position 0 becomes the context-menu target, so delete removes the newest
		// conversation, carol's, and leaves dave's.
		final View row = cell(rows(activity), 0, R.id.name);
		ConversationListFragment fragment = (ConversationListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.conversation_list);

		fragment.onContextItemSelected(new RoboMenuItem(R.id.delete_message) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		});

		ListView list = rows(activity);
		assertEquals(1, list.getAdapter().getCount());
		// A search typed and cleared brings back only what is left.
		((EditText) activity.findViewById(R.id.query)).setText("zz");
		awaitCount(list, 0);
		activity.findViewById(R.id.search_clear).performClick();
		await(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("dave", cell(list, 0, R.id.name).getText().toString());
		ConversationListActivity again = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		assertEquals(1, rows(again).getAdapter().getCount());
	}

	@Test
	public void failedChatLoginShowsItsErrorAndCloses() throws Exception {
		// The right user id with a wrong password makes the chat login fail. The screen shows the
		// SDK's error text after its own prefix and finishes.
		ChatManager.getInstance().setUsername(serverAccount().id);
		ChatManager.getInstance().setPassword("wrong");
		InitHxChatActivity init = Robolectric.buildActivity(InitHxChatActivity.class,
				new Intent().putExtra("chat_id", "kf_wang")).setup().get();
		ShadowLooper.idleMainLooper();

		assertEquals("聊天登录失败：invalid user or password", ShadowToast.getTextOfLatestToast());
		assertTrue(init.isFinishing());
	}
}
