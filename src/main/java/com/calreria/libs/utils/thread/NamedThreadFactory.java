/*
 * Creates PoolThreads named from a prefix and a counter, each set to the Android background
 * priority when it starts.
 */
package com.calreria.libs.utils.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger counter = new AtomicInteger();

    private final String prefix;
    final int priority;

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
        this.priority = Process.THREAD_PRIORITY_BACKGROUND;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Names run prefix-0, prefix-1 and so on; the atomic counter keeps them distinct when
        // threads are created concurrently.
        return new PoolThread(this, runnable, prefix + "-" + counter.getAndIncrement());
    }
}
