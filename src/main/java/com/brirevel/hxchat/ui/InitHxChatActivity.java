package com.brirevel.hxchat.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirevel.R;
import com.brirevel.component.protocol.request.UserHxReq;
import com.brirevel.entity.UserHxEntity;
import com.brirevel.hxchat.ChatRequestSender;
import com.brirevel.net.ApiClient;
import com.calreria.hxchat.ChatManager;
import com.calreria.hxchat.utils.ChatLoginHelper;
import com.easemob.chat.EMChatManager;

/**
 * Logs in to the chat service before a chat with a job's consultant (extras chat_id and job_id):
 * with the account from the app's login, else the device's account (UserHx). On success the chat
 * opens; on failure the error is shown and the screen closes.
 */
public class InitHxChatActivity extends Activity {

	boolean busy;
	String password;
	ProgressDialog progressDialog;
	String chatId;
	long jobId;
	/** Held here: a request holds its callback weakly. */
	private UserHxCallback userHxCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chatId = getIntent().getStringExtra("chat_id");
		jobId = getIntent().getLongExtra("job_id", 0L);
		if (TextUtils.isEmpty(chatId)) {
			failAndFinish(getString(R.string.hxchat_no_consultant));
			return;
		}

		String me = EMChatManager.getInstance().getCurrentUser();
		if (me != null && me.equals(ChatManager.getInstance().getCurrentUsername())) {
			// Already logged in: straight on, as after a login.
			ChatLoginHelper.openChat(this, chatId);
			ChatRequestSender.sendChatRequest(me, chatId, jobId);
			finish();
			return;
		}

		busy = true;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.hxchat_logging_in));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new InitCancelListener(this));
		progressDialog.show();

		String username = ChatManager.getInstance().getCurrentUsername();
		String pwd = ChatManager.getInstance().getPassword();
		UserHxEntity device = UserHxEntity.getCache();
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			login(username, pwd);
		} else if (device != null && !TextUtils.isEmpty(device.id)) {
			login(device.id, device.pass);
		} else {
			userHxCallback = new UserHxCallback(this);
			ApiClient.getInstance().send(new UserHxReq(userHxCallback));
		}
	}

	void login(String username, String pwd) {
		password = pwd;
		EMChatManager.getInstance().login(username, pwd, new LoginCallback(this, username));
	}

	void cancelInit() {
		busy = false;
		finish();
	}

	void failAndFinish(String msg) {
		if (isFinishing()) {
			return;
		}
		busy = false;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		Toast.makeText(this, getString(R.string.hxchat_login_failed, msg), Toast.LENGTH_LONG).show();
		finish();
	}
}
