/*
 * A thread that applies its factory's priority and then runs the given runnable.
 */
package com.calreria.libs.utils.thread;

import android.os.Process;

final class PoolThread extends Thread {
    final NamedThreadFactory factory;

    PoolThread(NamedThreadFactory factory, Runnable runnable, String name) {
        super(runnable, name);
        this.factory = factory;
    }

    @Override
    public final void run() {
        // Set from inside run because setThreadPriority(int) affects only the calling thread.
        Process.setThreadPriority(this.factory.priority);
        super.run();
    }
}
