/*
 * Fills a confirmation form from the candidate passed in the intent. On the recommend button it
 * builds the contact list the submit-result screen expects. The period and job title come from the
 * app instance, not from the candidate. When the intent carries no candidate, every field keeps
 * its layout text and the button only shows an error toast.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.entity.Contact;
import com.brirevel.entity.MyRecFriListEntity.RecFriendInfo;

import java.util.ArrayList;

/**
 * Read-only summary of the RecFriendInfo passed under "info". The recommend button forwards the
 * candidate to RecSubmitResultActivity as a one-contact list, with the award topic as "jobid" and
 * the topic's job title (kept on the app by JobOverviewFragment) as "title".
 */
public class SubmitConfirmActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read once in onCreate; onClick checks it again, so a null candidate never reaches the submit
	 * screen.
	 */
	private RecFriendInfo recFriend = null;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		recFriend = (RecFriendInfo) getIntent().getSerializableExtra("info");
		
		setContentView(R.layout.activity_submit_confirm);
		setLeftIcon(R.drawable.menu_back);
		
		findViewById(R.id.btn_recommend).setOnClickListener(this);

		if (recFriend != null) {

			TextView tv_period = (TextView) findViewById(R.id.confirm_period);
			tv_period.setText(BrireVelApp.instance.getRecPeriod());

			TextView tv_job = (TextView) findViewById(R.id.confirm_job);
			tv_job.setText(BrireVelApp.instance.getRecJobTitle());

			TextView tv_rec_name = (TextView) findViewById(R.id.confirm_name);
			tv_rec_name.setText(recFriend.name);

			TextView tv_rec_phone = (TextView) findViewById(R.id.confirm_phone);
			tv_rec_phone.setText(recFriend.phoneNum);

			TextView tv_company = (TextView) findViewById(R.id.confirm_company);
			tv_company.setText(recFriend.companyName);

			TextView tv_work_location = (TextView) findViewById(R.id.confirm_work_location);
			tv_work_location.setText(recFriend.city);

			TextView tv_work_experience = (TextView) findViewById(R.id.confirm_work_exp);
			tv_work_experience.setText(recFriend.workYear);

			TextView tv_skill = (TextView) findViewById(R.id.confirm_skill);
			tv_skill.setText(recFriend.level);

			TextView tv_current_state = (TextView) findViewById(R.id.confirm_current_state);
			// Narrowed to int for the switch. Only 2, 4 and 8 map to a text, and any other value
			// leaves the state blank. The mapping isn't in numeric order: 2 shows state2, 4 shows
			// state1 and 8 shows state3.
			int status = (int) recFriend.status;
			String current_state = "";
			switch (status) {
				case 2:
					current_state = getString(R.string.rec_form_cand_current_state2);
					break;
				case 4:
					current_state = getString(R.string.rec_form_cand_current_state1);
					break;
				case 8:
					current_state = getString(R.string.rec_form_cand_current_state3);
					break;
			};
			tv_current_state.setText(current_state);

			TextView tv_skill_comment = (TextView) findViewById(R.id.confirm_skill_comm);
			tv_skill_comment.setText(recFriend.evaluation);

			TextView tv_exp_comment = (TextView) findViewById(R.id.confirm_exp_comm);
			tv_exp_comment.setText(recFriend.desc);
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
		return "信息确认";
	}

	@Override
	public final void onTitleClick() {}

	@Override
	public void onLeftButtonClick(View v) {
		finish();
	}
	
	@Override
	public void onRightButtonClick(View v) {}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_recommend : {
				if (recFriend != null) {
					Intent intent = new Intent(this, RecSubmitResultActivity.class);
					// Only name, phone number and description are copied into the contact; the
					// other candidate fields shown on this page aren't forwarded.
					Contact contact = new Contact();
					contact.name = recFriend.name;
					contact.phoneNumbers.add(recFriend.phoneNum);
					contact.desc = recFriend.desc;
					ArrayList contacts = new ArrayList();
					contacts.add(contact);
					intent.putExtra("info", contacts);
					// Cast so the extra is stored as a long, matching the long "jobid" that
					// SelectFriendsActivity puts under the same key.
					intent.putExtra("jobid", (long) recFriend.topicId);
					intent.putExtra("title", BrireVelApp.instance.getRecJobTitle());
					startActivity(intent);
				} else {
					// Shown when the intent carried no candidate; the 201 is part of the message
					// text.
					showToast("数据有误（201）");
				}
				break;
			}
		}
	}

}
