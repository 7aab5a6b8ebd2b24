/*
 * Posts an AppMessage through BrireVelApp when the "me" tab (type 9981) or the "RecPro" tab (type
 * 9881) is selected. Any other tab id posts nothing.
 */
package com.brirevel;

import android.widget.TabHost;

import com.brirevel.app.AppMessage;
import com.brirevel.app.BrireVelApp;

final class MainTabChangeListener implements TabHost.OnTabChangeListener {

	final MainActivityV2 activity;
	
	
	MainTabChangeListener(final MainActivityV2 a) {
		this.activity = a;
	}
	
	
	@Override
	public final void onTabChanged(String tabId) {
		AppMessage event = null;
		// Comparing from the literal means a null tabId matches neither branch.
		if("me".equals(tabId)) {
			event = new AppMessage();
			event.type = 9981;
			event.action = "me_activity_event";
		} else if("RecPro".equals(tabId)) {
			event = new AppMessage();
			event.type = 9881;
			event.action = "my_jobs_pro_activity_event";
		}
		if(null != event) {
			BrireVelApp.instance.postMessage(event);
		}
	}

}
