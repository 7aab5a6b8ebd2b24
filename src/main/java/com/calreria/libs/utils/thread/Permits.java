/*
 * Mutable permit count for one job group, starting at two; callers synchronize on the object
 * itself.
 */
package com.calreria.libs.utils.thread;

final class Permits {
    public int permits;

    public Permits() {
        this.permits = 2;
    }
}
