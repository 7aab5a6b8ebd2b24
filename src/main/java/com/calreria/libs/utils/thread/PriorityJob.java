/*
 * A BaseJob ordered for the pool's priority queue, which hands out its smallest element first.
 */
package com.calreria.libs.utils.thread;

final class PriorityJob extends BaseJob implements Comparable<PriorityJob> {

    private final int priority;
    private final boolean urgent;
    private final long sequence;

    @Override
    public final int compareTo(PriorityJob o) {
        // Higher priority sorts first: priority 3 against 2 keeps -1. Equal priorities compare by
        // sequence, older first. Urgent reverses that, so of two HIGH jobs with sequences 5 and 7,
        // job 7 gets -1 and runs first.
        int res = -1;
        if (this.priority <= o.priority) {
            if (this.priority < o.priority) {
                res = 1;
            } else {
                if (this.sequence >= o.sequence) {
                    res = this.sequence > o.sequence ? 1 : 0;
                }
                if (this.urgent) {
                    res = -res;
                }
            }
        }
        return res;
    }

    public PriorityJob(ThreadPool pool, Job task, TaskListener listener, int priority, boolean urgent) {
        super(pool, task, listener);
        this.priority = priority;
        this.urgent = urgent;
        // The sequence comes from a counter shared by all pools, so creation order breaks ties.
        this.sequence = ThreadPool.sequence.getAndIncrement();
    }
}
