/*
 * Collects a name, phone number and description and returns them to the caller as a Contact. The
 * right button "确定" validates name and phone, hides the keyboard, and finishes with RESULT_OK and
 * the Contact under the "contact" extra; the left button finishes without setting a result here.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.crypto.AppUtils;
import com.brirevel.entity.Contact;

public class ManualInputActivity extends BaseActivity {
	private String title = "手动输入";
	private EditText nameInput = null;
	private EditText phoneInput = null;
	private EditText descInput = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_input);
		
		setLeftIcon(R.drawable.menu_back);
		setRightText("确定");
		
		nameInput = (EditText) findViewById(R.id.name);
		phoneInput = (EditText) findViewById(R.id.phone);
		descInput = (EditText) findViewById(R.id.desc);
	}

	@Override
	public int handleEvent(Object... args) {
		return 0;
	}

	@Override
	public void onSuccess(BaseResponse resp) {
	}

	@Override
	public void showErrorMessage(String msg, int code) {
	}

	@Override
	public void onServerResponse(BaseResponse resp) {
	}

	@Override
	public void onTitleClick() {
	}

	@Override
	public void onRightButtonClick(View view) {
		final String name = nameInput.getText().toString();
		// A name needs at least two characters: a one-character entry is rejected, "张三" passes.
		if (TextUtils.isEmpty(name) || name.length() < 2) {
			showToast("请输入有效的姓名");
			return;
		}
		// The stripped form is what gets checked and what is stored in the contact.
		final String phone = AppUtils.stripPhoneNumber(phoneInput.getText().toString());
		if (!AppUtils.isPhoneNumber(phone)) {
			showToast("请输入11位有效手机号码");
			return;
		}
		AppUtils.hideKeyboard(this);
		final Contact person = new Contact();
		person.name = name;
		person.phoneNumbers.add(phone);
		// The description has no check and may be empty.
		person.desc = descInput.getText().toString();
		final Intent intent = new Intent();
		// putExtra with an object requires Contact to be Serializable or Parcelable.
		intent.putExtra("contact", person);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLeftButtonClick(View view) {
		finish();
	}

	@Override
	public void onMessage(AppMessage message) {
	}

	@Override
	protected String getPageTitle() {
		return title;
	}
}
