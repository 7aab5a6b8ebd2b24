/*
 * Runs the "我" page, showing resume status, the liked-jobs count and two red-point tips from a
 * MeEntity, and opening the related screens. postDelayedTip applies a cached MeEntity first;
 * handleEvent fetches a fresh one with MeReq, onResponse caches it, and onSuccess and
 * onServerResponse both pass it to applyMeEntity. Each red-point change edits meEntity and posts
 * UPDATE_UNREAD_RP telling the app whether any unread point remains. Entries needing an account
 * send logged-out users to LoginActivity for result 100, and an OK result triggers a new fetch;
 * onMessage also refetches or sets red points for events of its own session.
 */
package com.brirevel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calreria.libs.widget.RedTipsTextView;
import com.brirevel.BaseActivity;
import com.brirevel.R;
import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.MeReq;
import com.brirevel.net.ApiClient;
import com.brirevel.entity.MeEntity;
import com.brirevel.entity.TopicListEntity.TopicType;

public class MeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Starts as an empty entity and is replaced only by non-null entities in applyMeEntity, so it
	 * is never null; the red-point setters mutate it and onPause saves it.
	 */
	private MeEntity meEntity = new MeEntity();
	private TextView resumeDescView = null;
	private TextView jobsDescView = null;
	private RedTipsTextView recFriendsTips = null;
	private RedTipsTextView awardTips = null;

	@Override
	public void onResponse(BaseResponse resp) {
		final MeEntity entity = (MeEntity) resp;
		if (entity != null) {
			entity.saveCacheData();
		}

		super.onResponse(entity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		
		setLeftIcon(-1);
		
		resumeDescView = (TextView) findViewById(R.id.my_resume_desc);
		jobsDescView = (TextView) findViewById(R.id.ilike_jobs_desc);
		
		findViewById(R.id.bole_adward_layout).setOnClickListener(this);
		findViewById(R.id.feedback_layout).setOnClickListener(this);
		findViewById(R.id.setting_layout).setOnClickListener(this);
		findViewById(R.id.my_rec_friends_layout).setOnClickListener(this);
		findViewById(R.id.ilike_jobs_layout).setOnClickListener(this);
		findViewById(R.id.my_resume_layout).setOnClickListener(this);
		findViewById(R.id.my_subscription_layout).setOnClickListener(this);
		
		recFriendsTips = (RedTipsTextView) findViewById(R.id.my_rec_friends);
		awardTips = (RedTipsTextView) findViewById(R.id.bole_adward);
		
		postDelayedTip("", 5);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saving on pause keeps red-point changes made on this page, such as a cleared award id.
		if (meEntity != null) {
			meEntity.saveCacheData();
		}
	}		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			handleEvent("");
			return;
		}
	}

	private void reportUnreadPoints() {
		// Tell the app whether any unread red point is left on this page
		final AppMessage message = new AppMessage();
		message.action = "UPDATE_UNREAD_RP";
		message.type = 100010;
		// Non-short-circuit | on booleans; true when either point is unread, e.g. an empty
		// awardRpId with recListRpCount 2 gives true.
		message.payload = !TextUtils.isEmpty(meEntity.awardRpId) | meEntity.recListRpCount > 0;
		BrireVelApp.instance.postMessage(message);
	}
	
	private void setAwardRedPoint(boolean point) {
		awardTips.setTipsVisible(point);
		if (!point) {
			// Clearing the id is what marks the award as read for reportUnreadPoints and for the
			// saved cache.
			meEntity.awardRpId = "";
		}
		reportUnreadPoints();
	}
	
	private void setRecFriendsRedPoint(boolean point) {
		// The count collapses to 1 or 0, so a count of 3 becomes 1 once the point is set.
		meEntity.recListRpCount = point ? 1 : 0;
		recFriendsTips.setTipsVisible(point);
		reportUnreadPoints();
	}
	
	@Override
	protected AppMessage createDefaultEvent() {
		// These three types are the ones onMessage dispatches: 9981 refetches, 9980 sets the
		// friends point, 9979 sets the award point.
		event = new AppMessage(9981, 9980, 9979);
		event.action = "me_activity_event";
		event.onMainThread = true;
		// A timestamped session id lets onMessage ignore events from other sessions.
		event.sessionId = "tc_" + System.currentTimeMillis();
		return event;
	}
	
	@Override
	public void postDelayedTip(String msg, long delay) {
		final MeEntity cache = (MeEntity) meEntity.getCacheData();
		// Any non-null cache is applied at once, and the delay passed on rises from 5 to 100.
		if (cache != null) {
			applyMeEntity(cache);
			delay = 100;
		}
		super.postDelayedTip(msg, delay);
	}
	
	@Override
	public int handleEvent(Object... params) {
		return ApiClient.getInstance().send(new MeReq(this));
	}

	@Override
	public void onSuccess(BaseResponse resp) {
		final MeEntity me = (MeEntity) resp;
		applyMeEntity(me);
	}

	@Override
	public void onServerResponse(BaseResponse resp) {
		final MeEntity me = (MeEntity) resp;
		applyMeEntity(me);
	}
	
	private void applyMeEntity(MeEntity entity) {
		if (entity != null) {
			meEntity = entity;
			resumeDescView.setText(entity.resumeStatus);
			// A count of 0 or less leaves the previous text in place.
			if (entity.interestCount > 0) {
				jobsDescView.setText(entity.interestCount + "");
			}
			setAwardRedPoint(!TextUtils.isEmpty(entity.awardRpId));
			setRecFriendsRedPoint(entity.recListRpCount > 0);
			
			// Each setter above already reports, so one call posts three UPDATE_UNREAD_RP
			// messages, all with the same value.
			reportUnreadPoints();
		}
	}

	@Override
	public void showErrorMessage(String msg, int code) {
	}

	@Override
	public void onTitleClick() {
	}

	@Override
	public void onRightButtonClick(View view) {
	}

	@Override
	public void onLeftButtonClick(View view) {
	}

	@Override
	public void onMessage(AppMessage message) {
		// Only messages of this activity's own event session are handled
		if (null == message || null == event || !event.sessionId.equals(message.sessionId)) {
			return;
		}
		
		if (message.type == 9981) {
			handleEvent("");
		} else if (message.type == 9980) {
			// The payload is unboxed, so it must be a non-null Boolean.
			setRecFriendsRedPoint((Boolean) message.payload);
		} else if (message.type == 9979) {
			setAwardRedPoint((Boolean) message.payload);
		}
	}

	@Override
	protected String getPageTitle() {
		return "我";
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		
		// These entries need a logged-in user
		switch (id) {
		case R.id.my_resume_layout:
		case R.id.ilike_jobs_layout:
		case R.id.my_subscription_layout:
		case R.id.my_rec_friends_layout:
		case R.id.bole_adward_layout:
			// Logged-out users go to LoginActivity instead; it sets RESULT_OK after login or
			// registration, which onActivityResult turns into a refetch.
			if (!BrireVelApp.isLoggedIn()) {
				final Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 100);
				return;
			}
		}
		
		Intent intent = null;
		switch (id) {
		case R.id.my_resume_layout:
			// Without a resume URL a long toast explains instead of opening anything.
			if (null == meEntity || TextUtils.isEmpty(meEntity.resumeUrl)) {
				showLongToast("当您想跳槽时才需要简历，我们会联系您获取简历");
				return;
			}
			try {
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(meEntity.resumeUrl));
			} catch (Exception e) {
				showToast("系统繁忙");
			}
			break;
		case R.id.feedback_layout:
			intent = new Intent(this, AppFeedbackActivity.class);
			break;
		case R.id.setting_layout:
			intent = new Intent(this, SettingActivity.class);
			break;
		case R.id.my_rec_friends_layout:
			intent = new Intent(this, RecPorgressListActivity.class);
			break;
		case R.id.ilike_jobs_layout:
			intent = new Intent(this, ILikeJobsActivity.class);
			// The type is sent as an enum ordinal, so reordering TopicType changes the number the
			// target receives.
			intent.putExtra("type", TopicType.ENUM_TOPIC_TYPE_INTEREST.ordinal());
			intent.putExtra("title", "我收藏的岗位");
			break;
		case R.id.my_subscription_layout:
			intent = new Intent(this, MySubscribeJobListActivity.class);
			intent.putExtra("type", TopicType.ENUM_TOPIC_TYPE_SUBSCRIBED.ordinal());
			intent.putExtra("title", "我订阅的岗位");
			break;
		case R.id.bole_adward_layout:
			intent = new Intent(this, MyAccountActivity.class);
			break;
		}
		
		if (null != intent) {
			startActivity(intent);
		}
	}
}
