/*
 * Runnable that AppInitCallback posts; it opens UpdateVersionDialogActivity with the entity's
 * update text, its check-version flag and its update URL as extras.
 */
package com.brirevel.app;

import android.content.Intent;

import com.brirevel.activity.UpdateVersionDialogActivity;
import com.brirevel.entity.AppInitEntity;

final class ShowUpdateDialogTask implements Runnable {
	
	final AppInitCallback owner;
	final AppInitEntity entity;
	
	ShowUpdateDialogTask(AppInitCallback owner, AppInitEntity entity){
		
		this.owner = owner;
		
		this.entity = entity;
	}
	
	@Override
	public final void run() {
		
		Intent intent = new Intent(BrireVelApp.instance, UpdateVersionDialogActivity.class);
		
		intent.putExtra("msg", entity.mUpdateInfo);
		intent.putExtra("flag", entity.mCheckVersion);
		intent.putExtra("url", entity.mUpdateUrl);
		// Needed because the activity is started from the application context rather than from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		BrireVelApp.instance.startActivity(intent);
	}
}
