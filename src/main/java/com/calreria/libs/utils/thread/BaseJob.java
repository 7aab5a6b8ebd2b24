/*
 * A pool job that runs a Job under a permit group and exposes its result as a future. run calls
 * onStart, takes a permit from group 1 and computes. Then, under the job's lock, it releases the
 * permit, stores the result and wakes any getResult waiters before calling onFinish. cancel sets a
 * flag and wakes the group monitor the job may be waiting on, so acquirePermit returns false and
 * compute is skipped. The job's own monitor guards done, result, currentGroup and the listener;
 * each Permits object's monitor guards its count.
 */
package com.calreria.libs.utils.thread;

class BaseJob implements PoolFuture, JobControl, Runnable {
    final ThreadPool pool;
    private CancelListener cancelListener;
    /**
     * This is the group being waited on in acquirePermit, published so cancel knows which monitor
     * to notify; it is null otherwise.
     */
    private Permits currentGroup;

    /**
     * Volatile so that the unlocked reads in isCancelled and in the wait check see a cancel
     * promptly.
     */
    private volatile boolean cancelled;
    private boolean done;
    private Object result;

    /**
     * Id of the group whose permit is held: 0 for none, otherwise 1 or 2.
     */
    private int currentGroupId;
    private Job task;
    private TaskListener listener;

    public BaseJob(ThreadPool pool, Job task, TaskListener listener) {
        this.pool = pool;
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) listener.onStart();

        Object result = null;
        // Group 1 limits concurrent compute calls across the whole pool to its count, two by
        // default. If the job is cancelled while waiting, compute is skipped and the result stays
        // null.
        if (acquireGroup(1)) {
            try {
                result = task.compute(this);
            } catch (Throwable throwable) {

            }
        }

        synchronized (this) {
            // Passing 0 releases any held permit without taking a new one, because group 0 maps to
            // no Permits.
            acquireGroup(0);
            this.result = result;
            done = true;
            notifyAll();
        }

        if (listener != null) {
            // onFinish runs outside the lock, after done is set, so a listener can call getResult
            // without blocking.
            listener.onFinish(this);
        }
    }

    @Override
    public synchronized void cancel() {
        // Only the first call has an effect; later calls neither notify again nor repeat onCancel.
        if (!cancelled) {
            cancelled = true;
            if (currentGroup != null) {
                // Wakes a job blocked in permits.wait so that it rechecks cancelled and gives up.
                synchronized (currentGroup) {
                    currentGroup.notifyAll();
                }
            }

            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    @Override
    public final synchronized boolean isDone() {
        return done;
    }

    @Override
    public final synchronized Object getResult() {
        // Waits until run sets done; an exception from wait is ignored and the loop waits again.
        while (!done) {
            try {
                wait();
            } catch (Exception e) {

            }
        }
        return result;
    }

    @Override
    public final synchronized void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
        // The listener fires immediately if the job is already cancelled, so a listener set late
        // still learns of it.
        if (cancelled && this.cancelListener != null) {
            this.cancelListener.onCancel();
        }
    }

    @Override
    public final boolean acquireGroup(int groupId) {
        // The old permit is released first: with currentGroupId 1, the group-1 count goes back up
        // and its waiters are woken.
        Permits previousGroup = groupFor(currentGroupId);
        if (previousGroup != null) {
            synchronized (previousGroup) {
                previousGroup.permits++;
                previousGroup.notifyAll();
            }
        }

        // If the acquire below fails, the id stays 0, so the next call releases nothing.
        currentGroupId = 0; // 避免多次加减循环
        //根据Id获取对应的permit组
        Permits availableGroup = groupFor(groupId);
        // Ids other than 1 and 2 need no permit and succeed at once.
        if (availableGroup != null) {
            if (!acquirePermit(availableGroup)) {
                return false;
            }
            currentGroupId = groupId;
        }

        return true;
    }

    private Permits groupFor(int id) {
        if (id == 1) {
            return pool.firstGroup;
        } else if (id == 2) {
            return pool.secondGroup;
        } else {
            return null;
        }
    }

    private boolean acquirePermit(Permits permits) {
        while (true) {
            // Publishing currentGroup under this lock, after the cancelled check, lets cancel
            // notify the right monitor.
            synchronized (this) {
                if (cancelled) {
                    currentGroup = null;
                    return false;
                }
                currentGroup = permits;
            }

            synchronized (permits) {
                // With no permit free, the job waits on the group; a release in acquireGroup or a
                // cancel wakes it, and the loop checks both again.
                if (permits.permits <= 0) {
                    try {
                        // A cancel since the check above has already notified: no wait for it.
                        if (!cancelled)
                            permits.wait();
                    } catch (InterruptedException ie) {
                        // ignore;
                    }
                } else {
                    // Example: a count of 2 becomes 1 for the first job and 0 for the second, and
                    // a third job waits.
                    --permits.permits;
                    break;
                }
            }
        }

        synchronized (this) {
            // Cleared so that a later cancel does not notify a group whose permit the job already
            // holds.
            currentGroup = null;
        }

        return true;
    }
}
