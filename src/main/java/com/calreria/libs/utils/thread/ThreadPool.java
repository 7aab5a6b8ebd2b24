/*
 * Runs Jobs on a ThreadPoolExecutor whose PriorityBlockingQueue orders waiting jobs by
 * PriorityJob.compareTo. submit wraps each Job with its priority value and urgency, queues it, and
 * returns it as the PoolFuture. The pool also owns the two permit groups that its jobs share when
 * acquiring groups 1 and 2.
 */
package com.calreria.libs.utils.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadPool {
    /**
     * Used to call Job.compute directly, outside any pool: it is never cancelled and has no group
     * limits.
     */
    public static final JobControl DEFAULT_CONTROL = new DefaultJobControl();

    /**
     * Each new PriorityJob takes the next value, giving a creation order for tie-breaking.
     */
    static final AtomicLong sequence = new AtomicLong(0);

    /**
     * Each group holds two permits, so at most two jobs of this pool hold group 1 at once, and
     * likewise for group 2.
     */
    Permits firstGroup = new Permits();
    Permits secondGroup = new Permits();

    private final Executor executor;

    public enum Priority {
        LOW(1),
        NORMAL(2),
        HIGH(3);
        int priorityInt;

        private Priority(int priorityInt) {
            this.priorityInt = priorityInt;
        }
    }

    public ThreadPool(String name, int coreSize, int maxSize) {
        // Sizes are clamped: (name, 0, 0) becomes core 1 and max 1, and (name, 4, 2) becomes 4 and
        // 4.
        if (coreSize <= 0) coreSize = 1;
        if (maxSize <= coreSize) maxSize = coreSize;
        executor = new ThreadPoolExecutor(coreSize, maxSize, 10,
                TimeUnit.SECONDS, new PriorityBlockingQueue(),
                new NamedThreadFactory(name));
    }

    public ThreadPool() {
        this("thread-pool", 4, 8);
    }

    public final PoolFuture submit(Job job, TaskListener listener, Priority priority) {
        PriorityJob priorityJob = null;
        // Only HIGH marks the job urgent, so HIGH jobs run newest first among themselves, while
        // LOW and NORMAL jobs run oldest first.
        switch (priority) {
            case LOW:
                priorityJob = new PriorityJob(this, job, listener, priority.priorityInt, false);
                break;
            case NORMAL:
                priorityJob = new PriorityJob(this, job, listener, priority.priorityInt, false);
                break;
            case HIGH:
                priorityJob = new PriorityJob(this, job, listener, priority.priorityInt, true);
                break;
            default:
                priorityJob = new PriorityJob(this, job, listener, priority.priorityInt, false);
                break;
        }
        // Waiting jobs are taken highest priority first as soon as a worker thread is free.
        executor.execute(priorityJob);
        return priorityJob;
    }
}
