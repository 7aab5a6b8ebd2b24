package com.brirevel.component.protocol.request;

import com.brirevel.net.BaseRequest;

import org.json.JSONObject;

public final class HxStartChatRequest extends BaseRequest {
    /**
     * 我的环信ID
     */
    private String userHx = "";
    /**
     * 对方环信ID
     */
    private String kfHx = "";
    /**
     * 职位ID
     */
    private long jobId = 0L;

    /**
     * 构造函数
     * @param userHx 我的环信ID
     * @param targetHx 对方环信ID
     * @param jobId 职位ID
     */
    public HxStartChatRequest(String userHx, String targetHx, long jobId) {
        // No callback is passed, so nothing is handed a result for this command.
        super(null);
        this.userHx = userHx;
        this.kfHx = targetHx;
        this.jobId = jobId;
    }

    @Override
    protected final BaseResponse parseResult(JSONObject json) {
        // The response body is ignored. An empty response is returned whatever the server sends.
        return new BaseResponse() {};
    }

    @Override
    protected final void prepare() {
        putParam("userHx", userHx);
        putParam("kfHx", kfHx);
        // The job id (0 when none) goes out under the key "id".
        putParam("id", jobId);
    }

    @Override
    protected final String getCommand() {
        return "HxStartChat";
    }
}
