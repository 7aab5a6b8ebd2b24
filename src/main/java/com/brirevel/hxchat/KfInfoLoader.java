package com.brirevel.hxchat;

import android.os.Handler;
import android.os.Looper;

import com.brirevel.component.protocol.request.BaseRespEx;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.component.protocol.request.UserHxKfsReq;
import com.brirevel.entity.KfInfoEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.ApiClient;
import com.calreria.libs.net.http.HttpError;

/**
 * Loads the customer-service list: the cached one at once, then the server's, which is saved and
 * handed to the callback on the main thread until release.
 */
public class KfInfoLoader implements ApiCallback {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private KfInfoCallback callback;
	private boolean active = true;

	public void setCallback(KfInfoCallback callback) {
		this.callback = callback;
	}

	/** Returns the cached list (or null) and asks the server for the current one. */
	public KfInfoEntity loadKfInfo() {
		ApiClient.getInstance().send(new UserHxKfsReq(this));
		return (KfInfoEntity) BaseRespEx.getCacheData(KfInfoEntity.class, "");
	}

	public void release() {
		active = false;
		callback = null;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void onTimeout() {
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onFailed(HttpError failure) {
	}

	@Override
	public void onResponse(BaseResponse response) {
		final KfInfoEntity kfInfo = (KfInfoEntity) response;
		kfInfo.saveCacheData();
		handler.post(new Runnable() {
			public void run() {
				if (active && callback != null) {
					callback.onKfInfoLoaded(kfInfo);
				}
			}
		});
	}
}
