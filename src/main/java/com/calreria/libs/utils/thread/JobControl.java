package com.calreria.libs.utils.thread;

/**
 * In BaseJob only ids 1 and 2 are groups; any other id just releases the permit held.
 */
public interface JobControl {

    /**
     * Returns {@code true} if the job has been cancelled.
     * Jobs should check this periodically and exit promptly to free resources.
     */
    boolean isCancelled();

    /**
     * Releases the permit held from the previous group and acquires a "permit"
     * of the given group, waiting until one is free.
     *
     * @param groupId group id
     * @return false if the job was cancelled while acquiring the permit
     */
    boolean acquireGroup(int groupId);
}
