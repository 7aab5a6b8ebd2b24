/*
 * Callbacks around a pooled job: onStart before the permit wait, onFinish after the result is
 * stored.
 */
package com.calreria.libs.utils.thread;

public interface TaskListener {
    void onStart();

    void onFinish(PoolFuture future);
}
