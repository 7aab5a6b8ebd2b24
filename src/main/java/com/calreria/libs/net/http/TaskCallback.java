/*
 * Receives a pooled RequestTask's start and finish. On start it sends onStarted to each live
 * request in the key group. On finish it removes the running future, takes the whole group out of
 * requestsByKey and reports success or failure to it.
 */
package com.calreria.libs.net.http;

import com.calreria.libs.net.http.request.Request;
import com.calreria.libs.utils.thread.PoolFuture;
import com.calreria.libs.utils.thread.TaskListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

final class TaskCallback implements TaskListener {

    final HttpRequestManager manager;
    final RequestTask task;

    TaskCallback(HttpRequestManager manager, RequestTask task) {
        super();
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void onStart() {
        final String key = task.request.getKey();

        Collection requestList = new ArrayList();
        manager.getRequests(key, false, requestList);
        if (requestList != null && requestList.size() != 0) {
            Request request;
            RequestListener requestListener;
            for (Iterator it = requestList.iterator(); it
                    .hasNext();) {
                request = (Request) it.next();
                if ((request == null) || (request.isCancelled())) {
                    continue;
                }
                requestListener = request.getListener();
                if (requestListener == null) {
                    continue;
                }
                requestListener.onStarted(request);
            }
        }
    }

    @Override
    public final void onFinish(PoolFuture future) {
        final String key = task.request.getKey();
        // Removed before the result checks, so a cancelled or discarded task also leaves
        // runningTasks on every path.
        synchronized (manager.runningTasks) {
            manager.runningTasks.remove(key);
        }

        RequestRecord record = (RequestRecord) future.getResult();
        // Discarded or cancelled results reach no listener here, and the group is left in
        // requestsByKey.
        if (((record != null) && (record.getStatus().isDiscarded())) || (future.isCancelled())) {
            return;
        }

        ArrayList requestList = new ArrayList();
        // Passing true detaches the group, so a request later added under this key starts a new
        // task.
        manager.getRequests(key, true, requestList);

        // A null record, or any status that is not success, goes to onFailed.
        if ((record != null) && (record.getStatus().isSucceeded())) {
            HttpRequestManager.notifyRequestSucceeded(requestList, record);
        } else {
            HttpRequestManager.notifyRequestFailed(requestList, record);
        }
        manager.onRequestFinished();
    }
}
