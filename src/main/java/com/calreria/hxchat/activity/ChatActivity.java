/*
 * Shows the conversation picked by the intent and sends text typed into it. Every change (resume,
 * a send, the send callback's success or error, an incoming message from this peer) ends in
 * refresh, which fetches the conversation again from the chat service, zeroes its unread count,
 * hands its messages to MessageAdapter and scrolls to the last row. Chat events reach the activity
 * only between onResume and onPause.
 */
package com.calreria.hxchat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.R;
import com.calreria.hxchat.utils.SmileUtils;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One conversation (extra userId, or chatType 2 with groupId): its messages, a text box and send.
 * Opening it marks the conversation read, and so do messages arriving while it is shown.
 */
public class ChatActivity extends Activity implements View.OnClickListener, EMEventListener, EMCallBack {

	private String toChatUsername;
	private EMConversation conversation;
	private EditText inputView;
	private ListView listView;
	private final MessageAdapter adapter = new MessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hxchat_activity_chat);
		// chatType defaults to 1, so only an explicit 2 reads groupId; any other value reads
		// userId.
		toChatUsername = getIntent().getIntExtra("chatType", 1) == 2 ? getIntent().getStringExtra("groupId")
				: getIntent().getStringExtra("userId");
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		((TextView) findViewById(R.id.chat_title)).setText(toChatUsername);
		inputView = (EditText) findViewById(R.id.chat_input);
		listView = (ListView) findViewById(R.id.chat_list);
		listView.setAdapter(adapter);
		findViewById(R.id.chat_send).setOnClickListener(this);
		findViewById(R.id.chat_back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause; the refresh that follows catches up on messages
		// that came in while the activity was paused.
		EMChatManager.getInstance().registerEventListener(this);
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chat_back) {
			finish();
			return;
		}
		// Any view other than back counts as send, since only send and back get this listener.
		String text = inputView.getText().toString();
		// Text of only whitespace is not sent, but text that is sent keeps its leading and
		// trailing spaces.
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		// This activity is the send callback, so success or error redraws the list and an error
		// brings up the failed marker on that row.
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername), this);
		inputView.setText("");
		refresh();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Only a message whose sender equals the id this chat was opened with triggers a redraw.
		if (toChatUsername.equals(((EMMessage) event.getData()).getFrom())) {
			refresh();
		}
	}

	@Override
	public void onSuccess() {
		refresh();
	}

	@Override
	public void onProgress(int progress, String status) {
	}

	@Override
	public void onError(int code, String message) {
		refresh();
	}

	private void refresh() {
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Zeroed on every refresh, so messages shown here never stay counted as unread.
		conversation.resetUnreadMsgCount();
		adapter.messages = conversation.getAllMessages();
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
	}

	private final class MessageAdapter extends BaseAdapter {
		List<EMMessage> messages = new ArrayList<EMMessage>();

		public int getCount() {
			return messages.size();
		}

		public Object getItem(int position) {
			return messages.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.hxchat_row_message, parent, false);
			}
			EMMessage message = messages.get(position);
			// Whether the message was sent decides both its alignment and its bubble: right and
			// send bubble, or left and receive bubble.
			boolean sent = message.direct == EMMessage.Direct.SEND;
			((LinearLayout) view).setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
			TextView textView = (TextView) view.findViewById(R.id.message);
			textView.setBackgroundResource(sent ? R.drawable.hxchat_bubble_send : R.drawable.hxchat_bubble_receive);
			// A body that is not text shows as an empty bubble.
			String text = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
			textView.setText(SmileUtils.getSmiledText(ChatActivity.this, text), TextView.BufferType.SPANNABLE);
			((TextView) view.findViewById(R.id.time)).setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			// The failed marker shows only for sent messages whose status is FAIL; a recycled row
			// is hidden again otherwise.
			view.findViewById(R.id.msg_state).setVisibility(sent && message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
