package com.calreria.libs.utils.thread;

/**
 * BaseJob calls this while holding the job's lock, so it should not block.
 */
public interface CancelListener {
    /**
     * Called if and when the job is cancelled.
     */
    void onCancel();
}
