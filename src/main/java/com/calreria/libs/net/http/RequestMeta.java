/*
 * Plain holder of per-request fields; only code in this package can create one.
 */
package com.calreria.libs.net.http;

public final class RequestMeta {
    public String label;
    public String charset;
    public long bytesSent;
    public long bytesReceived;
    public Object body;

    RequestMeta() {
    }
}
