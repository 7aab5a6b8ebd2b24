/*
 * Fetches server-side configs on a background thread and delivers the app keys to a
 * UMDataListener. doInBackground first marks the SDK installed if needed, then sends a
 * ConfigsRequest. onPostExecute, given a response, reloads the owner's key and secret maps. It
 * then copies the QZone entries under the QQ name, saves both maps and passes the keys on. A null
 * response passes null instead.
 */
package com.umeng.socialize.controller.auth;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.SocializeAsyncTask;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.net.ConfigsRequest;
import com.umeng.socialize.net.ConfigsResponse;
import com.umeng.socialize.net.base.SocializeClient;
import com.umeng.socialize.utils.SocializeUtils;

/**
 * 获取后台设置的Configs
 */
final class ConfigFetchTask extends SocializeAsyncTask{
	
	ConfigFetchTask(final AuthController controller,UMDataListener listener,Context context){
		owner = controller;
		this.listener = listener;
		this.context = context;
	}
	
	private final UMDataListener listener;
	final AuthController owner;
	private final Context context;
	
	@Override
	protected final void onPostExecute(Object data) {
		ConfigsResponse response = (ConfigsResponse) data;
		
		if(response != null){
			//使用qq的appkey.
			owner.loadAppKeys();
			owner.loadAppSecrets();
			String qqKey = SHARE_MEDIA.QQ.toString();
			String qzoneKey = SHARE_MEDIA.QZONE.toString();
			
			// Overwrites QQ with QZone's value even when QZone has none, leaving null under QQ,
			// which AuthDataListener treats as a missing key.
			owner.appSecrets.put(qqKey, owner.appSecrets.get(qzoneKey));
			owner.appKeys.put(qqKey, owner.appKeys.get(qzoneKey));
			
			// Saved after the copy, so stored maps hold the QQ entries too.
			SocializeUtils.saveAppKeys(context, owner.appKeys);
			SocializeUtils.saveAppSecrets(context, owner.appSecrets);
			
			if(listener != null){
				listener.onComplete(owner.appKeys);				
			}
		}
		else{
			listener.onComplete(null);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Runs on the calling thread before doInBackground, so the listener hears onStart before
		// any network work.
		listener.onStart();
	}

	@Override
	protected final Object doInBackground() {
		
		SocializeController  controller = new SocializeController(owner.entity);
		
		// Install state is checked and recorded before the config request is sent.
		if (!controller.ensureInstalled(context)) {
			controller.markInstalled(context);
		}
		
		ConfigsRequest configReq = new ConfigsRequest(context,owner.entity);
		return (ConfigsResponse) new SocializeClient().execute(configReq);
	}

}
