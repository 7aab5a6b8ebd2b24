package com.calreria.libs.net.http;

import android.content.Context;

import com.calreria.libs.net.http.request.Request;
import com.calreria.libs.utils.thread.ThreadPool;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HttpRequestManager with its pool and clients: one client per task, shut down when the task ends.
 */
public class HttpService extends HttpRequestManager {

	private static final int CONNECT_TIMEOUT = 15000;

	private static final int SOCKET_TIMEOUT = 30000;

	public HttpService(Context context) {
		super(context);
	}

	/** Runs in the HttpRequestManager constructor, before this class's fields are set. */
	@Override
	protected ThreadPool createThreadPool() {
		return new ThreadPool("http-service", 4, 8);
	}

	@Override
	protected DefaultHttpClient createClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		return client;
	}

	/** The task is over: its client's connections are released. */
	@Override
	protected void releaseClient(DefaultHttpClient client) {
		client.getConnectionManager().shutdown();
	}

	public RequestHandle execute(Request request, HttpListener listener) {
		request.setListener(listener);
		return submit(request);
	}
}
