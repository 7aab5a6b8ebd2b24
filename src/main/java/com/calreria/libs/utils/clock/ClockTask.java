/*
 * Base for clock tasks held in numbered slots: it keeps the slot id, the condition checked on each
 * tick, and the delay used to re-arm the task.
 */
package com.calreria.libs.utils.clock;

public abstract class ClockTask {

    /** 任务执行间隔时间, 单位：毫秒 */
    private long delay = 1000 * 10;

    /** slot中的唯一Id，用于消息处理的分发 */
    private int id = -1;

    /** 执行条件，当时间点触发时，使用此判断是否可执行 */
    private TaskCondition callback;

    protected ClockTask(int id, TaskCondition callback) {
        // The constructor sets the delay to 1500 ms, replacing the field's initial value, so
        // getDelay returns 1500 for every instance.
        this.delay = 1500L;
        this.id = id;
        this.callback = callback;
    }

    public final long getDelay() {
        return delay;
    }

    public final int getId() {
        return id;
    }

    public final TaskCondition getCallback() {
        return callback;
    }

    /** 取消任务 */
    public abstract void cancel();
}
