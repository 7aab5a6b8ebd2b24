/*
 * A JobControl that never reports cancellation and grants every group at once, without counting
 * permits.
 */
package com.calreria.libs.utils.thread;

final class DefaultJobControl implements JobControl {
    DefaultJobControl() {
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean acquireGroup(int groupId) {
        return true;
    }
}
