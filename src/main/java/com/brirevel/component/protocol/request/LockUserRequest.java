/*
 * Sends the "LockUser" command with no parameters and ignores the reply body, answering every
 * reply with a new, empty PatternEntity.
 */
package com.brirevel.component.protocol.request;

import com.brirevel.entity.PatternEntity;
import com.brirevel.net.ApiCallback;
import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

/**
 * 当前用户加锁请求
 */
public final class LockUserRequest extends BaseRequest {
    /**
     * 构造函数
     */
    public LockUserRequest(ApiCallback callback) {
        super(callback);
    }

    @Override
    protected final BaseResponse parseResult(JSONObject json) {
        return new PatternEntity();
    }

    @Override
    protected final void prepare() {

    }

    @Override
    protected final String getCommand() {
        return "LockUser";
    }
}
