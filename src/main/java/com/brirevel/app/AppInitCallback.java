/*
 * Handles the app-init response: it keeps the cached host IP, caches the new entity, resets the
 * lock from the salt, starts stats when needed, may schedule an update dialog, and posts two
 * UPDATE_UNREAD_RP messages. Timeout, cancel and failure are ignored, and isActive always returns
 * true, so BaseRequest never drops this callback's results.
 */
package com.brirevel.app;

import android.text.TextUtils;

import com.calreria.libs.net.http.HttpError;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.crypto.LockManager;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.net.ApiCallback;

final class AppInitCallback implements ApiCallback {
	
	final BrireVelApp app;
	
	AppInitCallback(BrireVelApp app){
		
		this.app = app;
	}

	@Override
	public final boolean isActive() {
		return true;
	}

	@Override
	public final void onTimeout() {
	}

	@Override
	public final void onCancelled() {
	}

	@Override
	public final void onFailed(HttpError exception) {
	}

	@Override
	public final void onResponse(BaseResponse response) {

		AppInitEntity entity = (AppInitEntity) response;
		
		AppInitEntity oldEntity = null;
		
		if (entity != null) {
			oldEntity = (AppInitEntity) entity.getCacheData();
			if (oldEntity != null) {
				// Carry over the cached mCurIP, which switchHost writes, so saving the fresh
				// entity does not lose the host the client switched to.
				entity.mCurIP = oldEntity.mCurIP;
			}
			entity.saveCacheData();
			LockManager.getInstance().setPwdEnabled(entity.salt);
			LockManager.getInstance().setLocked(false);
			
			boolean statsOn = entity.isStats();
			// initStats runs only on an off-to-on change; statsStarted then mirrors the latest
			// flag, so stats turned off and back on are initialized again.
			if (statsOn && !app.statsStarted) {
				
				app.initStats();
			}
			
			app.statsStarted = statsOn;
			
			if (entity.mCheckVersion != 0) {
				
				// Any non-zero mCheckVersion opens the dialog, one second (1000 ms) later.
				app.handler.postDelayed(new ShowUpdateDialogTask(this, entity), 1000L);
			}

			AppMessage msg = new AppMessage();
			
			msg.action = "UPDATE_UNREAD_RP";
			msg.type = 100010;
			// Type 100010 carries a boolean, true when meRpId is non-empty; type 100009 carries
			// interviewRpId itself.
			msg.payload = !TextUtils.isEmpty(entity.meRpId);
			
			app.postMessage(msg);
			
			msg = new AppMessage();
			
			msg.action = "UPDATE_UNREAD_RP";
			msg.type = 100009;
			msg.payload = entity.interviewRpId;
			
			app.postMessage(msg);
		}
	}
}
