package com.calreria.libs.net.http;

public final class ConnectionError extends HttpError {

    public ConnectionError(Throwable cause) {
        // Code 4; detail holds the Throwable, and getMessage returns fixed text.
        super(4, cause);
    }

    @Override
    public final String getMessage() {
        return "连接失败！";
    }
}
