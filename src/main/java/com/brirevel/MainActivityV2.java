package com.brirevel;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.brirevel.activity.HomeActivity;
import com.brirevel.activity.HomeActivity3;
import com.brirevel.activity.HomeGuideActivity;
import com.brirevel.activity.MeActivity;
import com.brirevel.activity.MyJobsProgressActivity;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.app.MessageListener;
import com.brirevel.hxchat.ui.ConversationListActivity;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;

/**
 * The launcher: tabs for home, award topics, chat, recommendation progress ("RecPro") and me.
 * Starts the app's SDKs once, shows the home guide on first run and the unread dots posted as
 * UPDATE_UNREAD_RP. Started with the extra exit=1 it finishes, which leaves the app.
 */
public class MainActivityV2 extends TabActivity implements MessageListener, Handler.Callback, EMEventListener {

	/**
	 * The app whose SDKs were started, so they start once per process.
	 */
	private static BrireVelApp sdksStarted = null;

	/**
	 * 100009: progress of recommendations (payload interviewRpId, a flag or a count); 100010: "me";
	 * 100011: unread chat messages (a count).
	 */
	private final AppMessage unreadEvent = new AppMessage(100009, 100010, 100011);

	private Handler handler = null;

	private View recProDot = null;

	private View meDot = null;

	private View chatDot = null;

	private String interviewRpId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(exitRequested(getIntent())) {
			return;
		}
		// The bus delivers on the posting thread (AppInit replies on a pool thread), so messages
		// are passed on to this handler.
		handler = new Handler(this);
		unreadEvent.action = "UPDATE_UNREAD_RP";
		unreadEvent.sessionId = "main_" + System.currentTimeMillis();
		BrireVelApp.instance.addMessageListener(this, unreadEvent);
		if(sdksStarted != BrireVelApp.instance) {
			sdksStarted = BrireVelApp.instance;
			BrireVelApp.instance.initSdks();
		}

		setContentView(R.layout.activity_main_tab);
		TabHost tabHost = getTabHost();
		addTab(tabHost, "home", R.string.tab_home, HomeActivity3.class);
		addTab(tabHost, "topic", R.string.tab_award, HomeActivity.class);
		chatDot = addTab(tabHost, "chat", R.string.tab_chat, ConversationListActivity.class);
		recProDot = addTab(tabHost, "RecPro", R.string.tab_rec_pro, MyJobsProgressActivity.class);
		meDot = addTab(tabHost, "me", R.string.tab_me, MeActivity.class);
		tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
		// The chat dot follows unread messages on every tab, from the start.
		EMChatManager.getInstance().registerEventListener(this);
		ConversationListActivity.updateUnreadCount();

		if(!BrireVelApp.instance.getStoredBoolean("home")) {
			startActivity(new Intent(this, HomeGuideActivity.class));
		}
	}

	/**
	 * Returns the tab's unread dot.
	 */
	private View addTab(TabHost tabHost, String tag, int label, Class content) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.view_main_tab_indicator, tabHost.getTabWidget(), false);
		((TextView)indicator.findViewById(R.id.tab_label)).setText(label);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, content)));
		return indicator.findViewById(R.id.tab_dot);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		exitRequested(intent);
	}

	private boolean exitRequested(Intent intent) {
		if(1 == intent.getIntExtra("exit", 0)) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		BrireVelApp.instance.removeMessageListener(unreadEvent);
		EMChatManager.getInstance().unregisterEventListener(this);
		if(null != handler) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	@Override
	public void onMessage(AppMessage message) {
		Handler h = handler;
		if(null != h) {
			h.sendMessage(h.obtainMessage(message.type, message.payload));
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		ConversationListActivity.updateUnreadCount();
	}

	@Override
	public boolean handleMessage(Message msg) {
		Object payload = msg.obj;
		boolean unread;
		if(payload instanceof Boolean) {
			unread = (Boolean)payload;
		} else if(payload instanceof Integer) {
			unread = (Integer)payload > 0;
		} else {
			interviewRpId = (String)payload;
			unread = !TextUtils.isEmpty(interviewRpId);
		}
		View dot = 100010 == msg.what ? meDot : 100011 == msg.what ? chatDot : recProDot;
		dot.setVisibility(unread ? View.VISIBLE : View.GONE);
		return true;
	}

	/**
	 * The recommendation with unread progress, for the "RecPro" tab.
	 */
	public String getInterviewRpId() {
		return interviewRpId;
	}
}
