/*
 * A condition polled on each clock tick: true keeps the task ticking, false cancels it.
 */
package com.calreria.libs.utils.clock;

public interface TaskCondition {

    /** @return 是否可以执行，返回true则进行下次调度 */
    boolean isValid();
}
