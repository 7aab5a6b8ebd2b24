package com.brirevel.activity;

import com.calreria.libs.net.http.HttpError;
import com.brirevel.component.protocol.request.BaseResponse;
import com.brirevel.entity.AppInitEntity;
import com.brirevel.net.ApiCallback;

final class SubscribeCallback implements ApiCallback {
    final SubscribeSettingActivity activity;

    SubscribeCallback(SubscribeSettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean isActive() {
        return this.activity.active;
    }

    @Override
    public final void onResponse(BaseResponse response) {
        // Only mode 1 is stored as subscribed. The setting is marked as set and saved. With no
        // cache, only the handler is told.
        AppInitEntity cache = AppInitEntity.getCache();
        if(cache != null) {
            cache.subscribed = this.activity.mode == 1;
            cache.subscribedNotSeted = false;
            cache.saveCacheData();
        }

        // uiHandler may be null here. Success sends 1728, while notifyFailure sends 1729.
        if(this.activity.uiHandler != null) {
            this.activity.uiHandler.sendEmptyMessage(1728);
        }
    }

    @Override
    public final void onFailed(HttpError error) {
        this.notifyFailure();
    }

    @Override
    public final void onTimeout() {
        this.notifyFailure();
    }

    @Override
    public final void onCancelled() {
        this.notifyFailure();
    }

    private void notifyFailure() {
        if(this.activity.uiHandler != null) {
            this.activity.uiHandler.sendEmptyMessage(1729);
        }
    }
}
