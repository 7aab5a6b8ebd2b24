/*
 * Error code 3 whose detail is the boxed HTTP status code shown in getMessage.
 */
package com.calreria.libs.net.http;

public final class HttpStatusError extends HttpError {
    public HttpStatusError(int statusCode) {
        super(3, Integer.valueOf(statusCode));
    }

    @Override
    public final String getMessage() {
        return "Http request failed (" + this.detail + ")";
    }
}
