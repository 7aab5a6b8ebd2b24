package com.calreria.libs.utils.thread;

/**
 * A job whose result is available through a {@link PoolFuture}.
 * <code>compute(JobControl)</code> will be called in a thread pool.
 */
public interface Job {
    /**
     * Computes the result.
     * If the job is cancelled in the execution, return the result at your
     * discretion.
     */
    public Object compute(JobControl control);
}
