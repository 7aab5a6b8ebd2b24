package com.calreria.libs.net.http.retry;

import com.calreria.libs.net.http.RequestStatus;

import org.apache.http.protocol.HttpContext;

/**
 * Decides after a failed attempt whether RequestTask tries again; retryCount is 0 after the first.
 */
public interface RetryPolicy {

	boolean shouldRetry(RequestStatus status, int retryCount, HttpContext context);
}
