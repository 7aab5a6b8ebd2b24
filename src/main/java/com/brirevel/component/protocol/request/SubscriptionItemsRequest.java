/*
 * Requests the subscription menu with the "GetSubscriptionItems" command, sending no parameters.
 * All reply parsing is delegated to SubscriptionItemsEntity.convertFromJson, which receives the
 * reply JSON unchanged.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.SubscriptionItemsEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

/**
 * 订阅菜单
 */
public final class SubscriptionItemsRequest extends BaseRequest {
    /**
     * 构造函数
     *
     * @param callback
     */
    public SubscriptionItemsRequest(ApiCallback callback) {
        super(callback);
    }

    @Override
    protected final BaseResponse parseResult(JSONObject json) {
        return SubscriptionItemsEntity.convertFromJson(json);
    }

    @Override
    protected final void prepare() {
    }

    @Override
    protected final String getCommand() {
        return "GetSubscriptionItems";
    }
}
