/*
 * Lists subscription options from a map passed in the intent and returns the chosen ones to the
 * caller. onCreate reads the map, the key array, any earlier choices, the title and the single or
 * multiple mode. In multiple mode the right button confirms and returns the choices under
 * "choiced" with RESULT_OK.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订阅选项列表 
 *
 */
public class SubsOptionListActivity extends BaseActivity {

	HashMap data = null;
	ArrayList choiced = null;
	private String title = "";
	String[] dataKeys = null;

	private ListView listView = null;
	private SubsOptionAdapter optionAdapter = null;
	
	boolean multiMode = false;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		Intent intent = getIntent();
		
		data = (HashMap) intent.getSerializableExtra("data");
		dataKeys = intent.getStringArrayExtra("data_key");
		// A missing or empty map, or missing keys, end the screen, but the layout and adapter
		// below are still set up.
		if (data == null || data.size() == 0 || dataKeys == null) {
			finish();
		} else {
			// Earlier choices, if any, start the selection; without them it starts empty, so the
			// size check in onRightButtonClick never meets null.
			choiced = intent.getStringArrayListExtra("choiced");
			if (choiced == null) {
				choiced = new ArrayList();
			}

			title = intent.getStringExtra("title");
			if (TextUtils.isEmpty(title)) {
				title = "选项";
			}
			// Defaults to single mode; only multiple mode labels the right button.
			multiMode = intent.getBooleanExtra("mode", false);
		}
		
		setContentView(R.layout.activity_subs_option_list);
		
		listView = (ListView) findViewById(R.id.list);
		optionAdapter = new SubsOptionAdapter(this);
		listView.setAdapter(optionAdapter);
		
		if (multiMode) {
			setRightText("确认");
		}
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
		// At least one choice is required before anything is returned.
		if (choiced.size() > 0) {
			// 点击“确认”按钮
			Intent intent = new Intent();
			intent.putExtra("choiced", choiced);
			finishWithResult(intent);
		} else {
			showToast("请选择最少一项！");
		}
	}
	
	/**
	 * Sets RESULT_OK with the given intent so the caller's onActivityResult receives it, then
	 * closes the screen.
	 */
	void finishWithResult(Intent result) {
		setResult(RESULT_OK, result);
		finish();
	}

}
