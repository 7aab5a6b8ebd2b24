/*
 * Runs when a pooled task's future is cancelled. It cancels every request in the task's key group
 * and removes the running future only if none of them remain uncancelled. It then sends
 * onCancelled to the requests it cancelled, outside the request lock.
 */
package com.calreria.libs.net.http;

import com.calreria.libs.utils.thread.CancelListener;

import java.util.ArrayList;

final class CancelCallback implements CancelListener {
    final HttpRequestManager manager;
    final RequestTask task;

    CancelCallback(HttpRequestManager manager, RequestTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void onCancel() {
        if (this.task == null)
            return;

        if (this.task.request == null)
            return;

        ArrayList dropedRequest = new ArrayList();
        boolean canceled = manager.cancelRequests(this.task.request.getKey(), dropedRequest);
        if (canceled) {
            synchronized (manager.runningTasks) {
                manager.runningTasks.remove(this.task.request.getKey());
            }
        }
        HttpRequestManager.notifyRequestsDropped(dropedRequest);
    }
}
