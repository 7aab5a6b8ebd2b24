/*
 * Outcome of one request task: a status object and a meta holder. Both are created with the record
 * and handed out by reference for callers to fill in and read.
 */
package com.calreria.libs.net.http;

public final class RequestRecord {
    private final String url;
    private final RequestStatus status;
    private final Reserved reserved = new Reserved();
    private final RequestMeta meta = new RequestMeta();

    protected RequestRecord(String url) {
        this.status = new RequestStatus();
        this.url = url;
    }

    public final RequestStatus getStatus() {
        return this.status;
    }

    public final RequestMeta getMeta() {
        return this.meta;
    }
}
