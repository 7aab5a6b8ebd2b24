/*
 * Shows a progress list, either for the user's own job moves or for one talent. Before calling
 * super.onCreate it sets rpId (from a MainActivityV2 parent, otherwise from the intent), listType
 * 0, showJobs and talentId. When talentId is 0 it sets the unread-update event name and code and
 * hides the back icon, and a "name" extra changes the title. Only when talentId is 0 or less does
 * createDefaultEvent build event 9881, and onMessage reloads the list only for that event's
 * session.
 */
package com.brirevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevel.MainActivityV2;
import com.brirevel.app.AppMessage;

/**
 * 职位进展界面
 */
public class MyJobsProgressActivity extends RecPorgressListActivity {

	private String pageTitle = "我的跳槽进展";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Activity parent = this.getParent();
		if(parent!=null&&parent instanceof MainActivityV2)
			rpId=((MainActivityV2)parent).getInterviewRpId();
		else
			rpId = this.getIntent().getStringExtra("rpId");
		listType = 0;
		showJobs = true;
		talentId = this.getIntent().getIntExtra("talentId", 0);//获取人才ID
		if(talentId==0){
			eventName="UPDATE_UNREAD_RP";
			eventWhat=100009;
		}
		String name = this.getIntent().getStringExtra("name");
		if (!TextUtils.isEmpty(name)) {
			pageTitle = name + "的详细进展";
		}
		
		super.onCreate(savedInstanceState);
		if(talentId==0){
			this.setLeftIcon(-1);//talentId为0时不显示左上角返回按钮
		}
	}

	@Override
	protected final String getPageTitle() {
		return this.pageTitle;
	}

	@Override
	protected final AppMessage createDefaultEvent() {
		if(talentId>0){
			// A talent-specific view gets no default event, so onMessage never reloads for it.
			return null;
		}
		event = new AppMessage(9881);
		event.action = "my_jobs_pro_activity_event";
		event.onMainThread = true;
		// The session id ends in the current time in milliseconds, so onMessage only reacts to
		// events that carry this exact id.
		event.sessionId = "tc_"
				+ System.currentTimeMillis();
		return event;
	}

	@Override
	public final void onMessage(AppMessage event) {
		if (null != event && null != this.event
				&& this.event.sessionId.equals(event.sessionId)
				&& event.type == 9881&&talentId<=0) {
			reloadList();
		}
	}

}
