/*
 * Base for request errors: a numeric code plus an untyped detail, with subclasses supplying
 * getMessage.
 */
package com.calreria.libs.net.http;

public abstract class HttpError {
    /** 错误类型 */
    public int code;
    /** 错误详情 */
    public Object detail;

    public HttpError(int code, Object detail) {
        this.code = code;
        this.detail = detail;
    }

    public abstract String getMessage();
}
