package com.calreria.libs.utils.thread;

/**
 * Handle returned by ThreadPool.submit. Cancel only sets a flag and wakes permit waiters, so a
 * running compute must poll isCancelled itself.
 */
public interface PoolFuture {
    /**
     * Sets a listener that will be called if the job is canceled.
     * If the job has already been canceled, then {@code listener.onCancel()} will be called
     * immediately (before {@code setCancelListener} even returns).
     */
    void setCancelListener(CancelListener listener);

    /** Returns true if the job has been cancelled. */
    boolean isCancelled();

    /** Returns true if the job is finished running. */
    boolean isDone();

    /** Returns the result of the job, blocking until the result is available. */
    Object getResult();

    /**
     * Cancels the given job.
     * <p/>
     * This method marks the job as canceled, notifies the
     * {@link #setCancelListener} listener (if one is set), and signals
     * any waiting threads.
     */
    void cancel();

}
