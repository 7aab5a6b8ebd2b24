/*
 * Collects up to ten friends to recommend for a job and hands them to the submit-result screen.
 * Friends come from two child screens. The friend-list picker returns a list that is added at the
 * front. The manual-entry screen returns one contact, added only if its stripped first phone
 * number isn't already selected. onActivityResult switches on the request codes that onClick
 * passes to startActivityForResult. Submitting needs a login; when the user isn't logged in, an OK
 * result from the login screen leads back into openSubmitResult.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.entity.Contact;
import com.brirevel.util.BackgroundWorker;

import java.util.ArrayList;

public class SelectFriendsActivity extends BaseActivity implements View.OnClickListener {

	/** 标题 */
	private String title = "";
	/** 已选朋友 */
	ArrayList selectedFriends = new ArrayList();
	/** 选中的职位 */
	private long jobId = 0L;
	/** 已经选择的人员列表 */
	ListView friendsList = null;
	/**
	 * Adapter for friendsList; it is notified after every change to selectedFriends or to
	 * editMode.
	 */
	SelectedFriendsAdapter friendsAdapter = null;
	/** 是否编辑模式 */
	boolean editMode = false;
	/** 下一步按钮  */
	Button nextButton = null;

	private TextView tipsView = null;

	/**
	 * Posted once from onCreate to BackgroundWorker with no delay.
	 */
	private Runnable loadRunnable = new LoadFriendsTask(this);
	
	@Override
	protected void onCreate(Bundle icicle) {
		// Title is read before super.onCreate so getPageTitle() already has it if the base class
		// asks for the title during setup.
		title = getIntent().getStringExtra("title");
		super.onCreate(icicle);
		
        // Falls back to the field's 0 when the intent has no "jobid"; openSubmitResult forwards
        // the value unchanged.
        jobId = getIntent().getLongExtra("jobid", jobId);
		
		setContentView(R.layout.activity_select_friends);
		setLeftIcon(R.drawable.menu_back);
		
		nextButton = (Button) findViewById(R.id.btn_next);
        
		friendsList = (ListView) findViewById(R.id.list);
		friendsAdapter = new SelectedFriendsAdapter(this);
		friendsList.setAdapter(friendsAdapter);

		findViewById(R.id.manual).setOnClickListener(this);
		findViewById(R.id.batch).setOnClickListener(this);
		nextButton.setOnClickListener(this);

		tipsView = (TextView) findViewById(R.id.tips);
		// Notice text from the cached init data; an empty or missing value hides the tips view
		// instead of leaving it blank.
		String tips = AppInitEntity.getCache().getStringExtra("rec_notice");
		if (!TextUtils.isEmpty(tips)) {
			tipsView.setText(tips);
		} else {
			tipsView.setVisibility(View.GONE);
		}
		
		BackgroundWorker.getInstance().postDelayed(loadRunnable, 0);
	}

	@Override
	public final int handleEvent(Object... args) {
		return 0;
	}
	
	@Override
	public final void onSuccess(BaseResponse resp) {}

	@Override
	public final void onServerResponse(BaseResponse resp) {}
	
	@Override
	public final void showErrorMessage(String message, int status) {}
	
	@Override
	public final void onMessage(AppMessage message) {}

	@Override
	protected final String getPageTitle() {
		return title;
	}

	@Override
	public final void onTitleClick() {}

	@Override
	public void onLeftButtonClick(View v) {
		finish();
	}
	
	@Override
	public void onRightButtonClick(View v) {
		// With nothing selected the button does nothing, so edit mode can't be entered on an empty
		// list.
		if (selectedFriends.size() == 0) {
			return;
		}
		editMode = !editMode;
		if (editMode) {
			setRightText("完成");
		} else {
			setRightText("编辑");
		}
		friendsAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.batch) {
			// 从好友列表中选择
			if (selectedFriends.size() >= 10) {
				showToast(String.format("最多只能选择%1$s个朋友，名额已满！", 10));
				return;
			}
			Intent intent = new Intent(this, MyFriendsListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The current selection goes along as "slist" so the picker receives it.
			intent.putExtra("slist", selectedFriends);
			startActivityForResult(intent, 0x1A66);
		} else if (id == R.id.manual) {
			// 手动输入联系人
			if (selectedFriends.size() >= 10) {
				showToast(String.format("最多只能选择%1$s个朋友，名额已满！", 10));
				return;
			}
			Intent intent = new Intent(this, ManualInputActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 0x1A67);
		} else if (id == R.id.btn_next) {
			// “下一步”按钮
			if (selectedFriends.size() > 0) {
				if (BrireVelApp.isLoggedIn()) {
					// 已经登录
					openSubmitResult();
				} else {
					// 未登录，跳登录界面
					Intent intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent, 0x1A69);
				}
			} else {
				showToast("请选择要推荐的朋友！");
			}
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		// Cancelled or failed results from any of the three child screens are ignored.
		if (resCode != RESULT_OK) {
			return;
		}
		
		switch (reqCode) {
			/*************** 好友列表选出的朋友 ***************/
			case 0x1A66 :
				if (data != null) {
					@SuppressWarnings("unchecked")
					ArrayList list = (ArrayList) data.getSerializableExtra("list");
					if (list != null) {
						// Inserted at index 0, so the newest picks appear at the top of the list.
						selectedFriends.addAll(0, list);
						friendsAdapter.notifyDataSetChanged();
						friendsList.setVisibility(View.VISIBLE);
					}
				}
				break;
			/*************** 手动输入的朋友 ***************/
			case 0x1A67 :
				if (data != null) {
					Contact c = (Contact) data.getSerializableExtra("contact");
					if (c != null) {
						// 检测重复
						String name = null;
						boolean duplicate = false;
						// Both numbers are stripped before comparing. For example, if a selected
						// friend and the entered contact strip to the same digits, the loop stops
						// at that friend and puts its name in the toast.
						for (int i = 0, len = selectedFriends.size(); i < len; i++) {
							Contact sc = (Contact) selectedFriends.get(i);
							String selectedPhone = AppUtils.stripPhoneNumber(sc.getFirstPhoneNumber());
							String enteredPhone = AppUtils.stripPhoneNumber(c.getFirstPhoneNumber());
							if (selectedPhone.equals(enteredPhone)) {
								name = sc.name;
								duplicate = true;
								break;
							}
						}
						if (!duplicate) {
							selectedFriends.add(0, c);
							friendsAdapter.notifyDataSetChanged();
							friendsList.setVisibility(View.VISIBLE);
						} else {
							Toast t = Toast.makeText(this, 
								String.format("输入的联系人跟列表的\"%1$s\"重复！", name),
								Toast.LENGTH_LONG);
							t.setGravity(Gravity.CENTER, 0, 0);
							t.show();
						}
					}
				}
				break;
			/*************** 登录成功 ***************/
			case 0x1A69 :
				// Reached only after the login screen returns OK; the submit screen opens only if
				// friends are still selected.
				if (selectedFriends != null && selectedFriends.size() > 0) {
					openSubmitResult();
				}
				break;
		}
	}

	private void openSubmitResult() {
		Intent intent = new Intent(this, RecSubmitResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("info", selectedFriends);
		// The whole selection goes as "info", together with the job id and the page title.
		intent.putExtra("jobid", jobId);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@Override public boolean handleMessage(Message msg) {
		// No message codes are handled here; every message goes on to the base class.
		switch (msg.what) {
		}
		return super.handleMessage(msg);
	}
	
}
