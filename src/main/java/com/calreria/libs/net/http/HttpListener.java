package com.calreria.libs.net.http;

/**
 * The listener an HttpService hands to the requests it executes.
 */
public interface HttpListener extends RequestListener {
}
