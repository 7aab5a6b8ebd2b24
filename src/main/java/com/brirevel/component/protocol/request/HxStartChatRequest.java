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
     * 会话ID
     */
    private long chatId = 0L;

    /**
     * 构造函数
     * @param userHx 我的环信ID
     * @param targetHx 对方环信ID
     * @param ucId 会话ID
     */
    public HxStartChatRequest(String userHx, String targetHx, long ucId) {
        // No callback is passed, so nothing is handed a result for this command.
        super(null);
        this.userHx = userHx;
        this.kfHx = targetHx;
        this.chatId = ucId;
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
        // The session id goes out under the key "id", not "chatId".
        putParam("id", chatId);
    }

    @Override
    protected final String getCommand() {
        return "HxStartChat";
    }
}
