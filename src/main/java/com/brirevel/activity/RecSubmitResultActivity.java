/*
 * Submits a recommendation of one or more contacts for a job and shows the outcome. onCreate
 * checks the "info" contact list and the network, turns each Contact into a RecFriendInfo through
 * convertContacts, and sends one RecommendJobReq. While submitting is set, the back key and the
 * left button do nothing, until onServerResponse or showErrorMessage clears it. Success inflates a
 * stub with buttons to pick more friends for the same job or return to the main screen, and
 * failure inflates the error stub. onResponse sets hasSubmitted, after which the back key also
 * calls resumePending.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.calreria.libs.uitls.NetworkChecker;
import com.brirevel.BaseActivity;
import com.brirevel.MainActivityV2;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.RecommendJobReq;
import com.brirevel.net.ApiClient;
import com.brirevel.entity.Contact;
import com.brirevel.entity.MyRecFriListEntity;
import com.brirevel.entity.RecJobEntity;
import com.brirevel.crypto.AppUtils;

import java.util.ArrayList;

public class RecSubmitResultActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView loadingMsgText = null;
	private boolean hasSubmitted = false, submitting = false;
	/**
	 * A raw list from the "info" extra; convertContacts casts every element to Contact, so an
	 * element of any other type throws ClassCastException there.
	 */
	private ArrayList contacts = null;
	private long jobId = 0;
	private ArrayList friendInfos = null;
	private String jobTitle = "";

	/**
	 * 销毁方法
	 * */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_submit_result);
		setLeftIcon(R.drawable.menu_back);
		Intent intent = getIntent();
		contacts = (ArrayList) intent.getSerializableExtra("info");
		jobId = intent.getLongExtra("jobid", jobId);
		jobTitle = intent.getStringExtra("title");
		boolean hasNet = NetworkChecker.isNetworkAvailable(this);
		// No network wins over bad data, because hasNet picks both strings: valid contacts with
		// the network down still show "网络未连接".
		if (contacts == null || contacts.size() == 0 || !hasNet) {// 基本数据错误退出
			showError(hasNet ? "数据有误" : "网络未连接",
					hasNet ? "数据格式不对请返回上一级重新操作" : "网络失败请检查您的网络");
		} else {
			// friendInfos must exist before convertContacts fills it, because the request below
			// sends that list.
			friendInfos = new ArrayList();
			convertContacts();

			loadingMsgText = (TextView) findViewById(R.id.loading_msg);
			loadingMsgText.setText("提交中，请稍候...");
			// Cleared only by onServerResponse or showErrorMessage.
			submitting = true;
			ApiClient.getInstance().send(
					new RecommendJobReq(this, friendInfos, jobId));
		}

	}

	/**
	 * 显示错误信息
	 * 
	 * @param title
	 * @param msg
	 */
	private void showError(String title, String msg) {
		ViewStub stub = (ViewStub) findViewById(R.id.error_layout);
		// A ViewStub inflates only once and then leaves the hierarchy, so showError may run at
		// most once per screen; a second call finds no stub and fails on null.
		stub.inflate();
		((TextView) findViewById(R.id.warning_title)).setText(title);
		((TextView) findViewById(R.id.warning_content)).setText(msg);
		findViewById(R.id.layout_loading).setVisibility(View.GONE);
		titleBar.hideProgress();
	}

	@Override
	public void onLeftButtonClick(View view) {
		// The left button is ignored while the request is pending.
		if (!submitting) {
			finish();
		}
	}

	@Override
	public void onRightButtonClick(View view) {
	}

	@Override
	protected final String getPageTitle() {
		return "推荐确认";
	}

	@Override
	public final void onTitleClick() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, the back key included, until the submission ends.
		if(submitting){
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (hasSubmitted) {
				// Only after a response has arrived through onResponse.
				BrireVelApp.instance.resumePending();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 将联系人转换为推荐好友信息，多余的号码追加到描述中
	 */
	private void convertContacts() {
		if (contacts != null) {
			for (Contact c : (ArrayList<Contact>) contacts) {
				MyRecFriListEntity.RecFriendInfo item = new MyRecFriListEntity.RecFriendInfo();
				item.name = c.name;
				// Only the first number is stripped. Extra numbers are appended raw to desc, for
				// example desc "x" with numbers [a, b, c] gives "x;b;c". A null desc gives "b;c".
				item.phoneNum = AppUtils.stripPhoneNumber(c
						.getFirstPhoneNumber());
				item.desc = c.desc;
				if (c.phoneNumbers.size() > 1) {
					for (int i = 1; i < c.phoneNumbers.size(); i++) {
						item.desc = (item.desc == null ? "" : item.desc + ";") + c.phoneNumbers.get(i);
					}
				}
				friendInfos.add(item);
			}
		}
	}

	@Override
	public final int handleEvent(Object... params) {
		// Returns 0 and sends nothing, because the only request is sent directly from onCreate.
		return 0;

	}

	@Override
	public final void onResponse(BaseResponse response) {
		RecJobEntity t = (RecJobEntity) response;
		hasSubmitted = true;
		super.onResponse(t);
	}

	@Override
	public final void onMessage(AppMessage msg) {
	}

	@Override
	public final void onSuccess(BaseResponse response) {
	}

	@Override
	public final void onServerResponse(BaseResponse response) {
		RecJobEntity t = (RecJobEntity) response;
		// A null response leaves the loading view showing, but submitting is still cleared below.
		if (t != null) {
			((ViewStub) findViewById(R.id.success_layout)).inflate();
			findViewById(R.id.btn_back_home).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_back_home).setOnClickListener(this);
			findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_continue).setOnClickListener(this);
			findViewById(R.id.layout_loading).setVisibility(View.GONE);
			titleBar.hideProgress();
		}
		submitting = false;
	}

	@Override
	public final void showErrorMessage(String msg, int errorStatus) {
		String title = "提交失败";
		String content = msg;
		if (errorStatus == 5008) {// 重复推荐时附加提示
			// The server message comes first, with the string resource added on the next line.
			content = String.format("%1$s\n%2$s", msg,
					getString(R.string.rec_submit_chongtui_tips));
		}
		showError(title, content);
		submitting = false;
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.btn_continue: {
			it = new Intent(RecSubmitResultActivity.this,
					SelectFriendsActivity.class);
			it.putExtra("jobid", jobId);
			it.putExtra("title", jobTitle);
			// CLEAR_TOP finishes every activity above an existing SelectFriendsActivity in the
			// task, this one included.
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		}
			break;
		case R.id.btn_back_home: {
			it = new Intent(RecSubmitResultActivity.this, MainActivityV2.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Together with CLEAR_TOP, SINGLE_TOP reuses the existing main activity through
			// onNewIntent instead of creating it again.
			it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(it);
		}
			break;
		}
	}

}
