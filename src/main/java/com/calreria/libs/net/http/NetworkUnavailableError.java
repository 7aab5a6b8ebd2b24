package com.calreria.libs.net.http;

public final class NetworkUnavailableError extends HttpError {
    /**
     * Code 6; detail is the user-facing text that getMessage returns.
     */
    public NetworkUnavailableError() {
        super(6, "网络不可用！\n请正确设置网络环境，稍后再试 :- )");
    }
    
    @Override
    public final String getMessage() {
        return (String)detail;
    }
}
