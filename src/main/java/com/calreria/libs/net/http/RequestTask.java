/*
 * Runs one HTTP exchange for a key group on a pool thread and returns a RequestRecord. The
 * constructor builds a fresh client from the manager and configures it. compute then creates the
 * record through the request's response handler, checks for cancellation and network access, and
 * executes the request. It loops while the request's retry policy asks for another attempt. A 200
 * or 206 response is parsed into the record by the handler; any other outcome is stored as an
 * error on the record's status.
 */
package com.calreria.libs.net.http;

import android.content.Context;

import com.calreria.libs.net.http.request.Request;
import com.calreria.libs.net.http.retry.RetryPolicy;
import com.calreria.libs.uitls.NetworkChecker;
import com.calreria.libs.uitls.RequestParams;
import com.calreria.libs.utils.thread.Job;
import com.calreria.libs.utils.thread.JobControl;
import com.calreria.libs.utils.thread.ThreadPool.Priority;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

final class RequestTask implements Job {
    final HttpRequestManager owner;
    final Request request;

    private final String url;
    private final Priority priority;
    private final DefaultHttpClient httpClient;
    private final RequestParams requestParams;
    private final Context context;
    private int retryCount;
    private HttpContext httpContext;

    @Override
    public final Object compute(JobControl control) {
        return performRequest(control);
    }

    public RequestTask(HttpRequestManager owner, Context context,
            Request request, String url, Priority priority) {
        this.owner = owner;
        // A new client for each task; it is released only after the retry loop finishes.
        this.httpClient = owner.createClient();

        this.request = request;
        // One HttpContext is reused across every attempt and is also passed to the retry policy.
        this.httpContext = new BasicHttpContext();

        this.url = url;
        this.context = context;
        this.requestParams = new RequestParams();
        this.priority = priority == null ? Priority.NORMAL : priority;

        owner.configureClient(this.httpClient);
    }

    public final Priority getPriority() {
        return this.priority;
    }

    private RequestRecord performRequest(JobControl control) {
        RequestRecord record;
        ResponseHandler responseHandler;

        responseHandler = request.getResponseHandler();
        record = responseHandler.createRecord(this.url);
        // A task cancelled before it starts returns the fresh record without touching the network.
        if (control.isCancelled()) {
            return record;
        }

        HttpUriRequest httpRequest = null;
        boolean retry = false;
        control.acquireGroup(2);

        do {
            try {
                if (control.isCancelled()) {
                    return record;
                }

                // 判断网络是否可用
                if (!NetworkChecker.isNetworkAvailable(context)) {
                    // Offline ends at once with no retry; this return skips releaseClient and
                    // onWorkerFinished.
                    record.getStatus().setError(HttpRequestManager.NETWORK_UNAVAILABLE);
                    return record;
                }

                httpRequest = this.request.createHttpRequest(this.requestParams);
                HttpResponse response = this.httpClient.execute(httpRequest,
                        this.httpContext);

                if (response != null) {
                    StatusLine status = response.getStatusLine();
                    record.getStatus().statusCode = status.getStatusCode();

                    if ((status.getStatusCode() == HttpStatus.SC_OK)
                            || (status.getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT)) {
                        // If handleResponse returns false, success is not set and the attempt goes
                        // on to the retry check like a failure.
                        if (responseHandler.handleResponse(response, record)) {
                            record.getStatus().setSucceeded();
                            break;
                        }
                    } else {
                        record.getStatus().setError(new HttpStatusError(status.getStatusCode()));
                        // A 404 ends the loop at once with the status error, without asking the
                        // retry policy.
                        if (HttpStatus.SC_NOT_FOUND == status.getStatusCode()) {
                            break;
                        }
                    }
                } else {
                    // 服务器返回null
                    record.getStatus().setError(new HttpStatusError(-10900));
                }
            } catch (Throwable t) {
                // Any throwable, including one from createHttpRequest, becomes a ConnectionError
                // and is open to retry.
                record.getStatus().setError(new ConnectionError(t));
            }

            if (!record.getStatus().isSucceeded()) {
                RetryPolicy policy = this.request.getRetryPolicy();
                // retryCount is the number of attempts finished before this one, starting at 0, so
                // a policy returning true at count 0 gives a second attempt.
                retry = policy != null ? policy.shouldRetry(record.getStatus(), this.retryCount,
                        this.httpContext) : false;
            }

            this.retryCount++;
            if (httpRequest != null) {
                // The request is aborted after each attempt that reaches this point, which frees
                // its connection before any retry.
                httpRequest.abort();
                httpRequest = null;
            }
        } while (retry);

        // Reached after success, a 404 or a declined retry; the early returns above skip these two
        // calls.
        this.owner.releaseClient(this.httpClient);
        HttpRequestManager.onWorkerFinished();
        return record;
    }
}
