/*
 * Runs up to 32 periodic tasks on one shared background looper thread. schedule lazily creates the
 * slot table, the thread and the TimerHandler under the class lock. It then puts the task in the
 * first free slot and posts an empty message whose what is that slot index. TimerHandler reads the
 * slot on each message: it re-posts after the task's delay while the condition holds, and cancels
 * the task otherwise. cancel marks the task finished, frees its slot and drops its pending
 * messages, so a later schedule can reuse the index.
 */
package com.calreria.libs.utils.clock;

import android.os.Handler;
import android.os.HandlerThread;

public class ClockTimer extends ClockTask {

    /** 轮询槽通道，最多32个任务轮询 */
    static ClockTimer slots[] = null;

    /** 任务处理线程 */
    private static HandlerThread thread = null;

    /** 定时消息处理 */
    private static Handler handler = null;

    /** 任务完成结束的标识 */
    private volatile boolean finished = false;

    /** 任务的入口点，会判断是否存在空的Slot，并在Svc中启动 */
    public static ClockTimer schedule(final TaskCondition callback) {
        synchronized (ClockTimer.class) {
            if (ClockTimer.slots == null) {
                ClockTimer.slots = new ClockTimer[32];
            }
            if (ClockTimer.thread == null) {
                ClockTimer.thread = new HandlerThread("base.clock.service");
            }
            if (!ClockTimer.thread.isAlive()) {
                ClockTimer.thread.start();
            }
            // getLooper blocks until the started thread has prepared its looper, so the handler is
            // bound to the clock thread; it is created once and then reused.
            if (ClockTimer.thread.isAlive() && ClockTimer.handler == null) {
                ClockTimer.handler = new TimerHandler(thread.getLooper());
            }

            // 寻找有效的Slot位置
            int id = -1;
            final int size = slots.length;
            // The first free slot wins: with slots 0 and 1 taken and slot 2 free, the new task
            // gets id 2.
            for (int iloop = 0; iloop < size; iloop++) {
                if (slots[iloop] == null) {
                    id = iloop;
                    break;
                }
            }

            // 没有空闲的Slot则返回
            if (id < 0) {
                // Null means all 32 slots are occupied and nothing was scheduled.
                return null;
            }

            // 构建任务入槽
            final ClockTimer task = new ClockTimer(id, callback);
            ClockTimer.slots[id] = task;

            // 调度消息发起
            ClockTimer.scheduleMessage(id, 1500L);
            return task;
        }
    }

    /** 任务结束 */
    public static void cancel(final ClockTimer task) {
        if (task == null) {
            return;
        }
        // The task is marked before its slot is checked, so isFinished turns true even when the
        // task no longer owns a slot.
        task.markFinished();

        // 静态Svc对象中清除任务
        final int id = task.getId();
        // Guards the array access; ids come from slot indices, so a task from schedule falls in 0
        // to 31.
        if (id < 0 || id >= ClockTimer.slots.length) {
            return;
        }

        synchronized (ClockTimer.class) {
            final ClockTimer slot = ClockTimer.slots[id];
            // The identity check stops a stale task from clearing a slot that another task has
            // since taken; removeMessages with the slot index stops the pending tick.
            if (slot != null && slot == task) {
                ClockTimer.slots[id] = null;
                ClockTimer.handler.removeMessages(id);
            }
        }
    }

    /** 调度任务 */
    static void scheduleMessage(final int what, final long delayInMillis) {
        // Before the first schedule there is no handler, and the request is dropped.
        if (ClockTimer.handler == null) {
            return;
        }

        // A zero or negative delay posts the message for immediate handling.
        if (delayInMillis > 0) {
            ClockTimer.handler.sendEmptyMessageDelayed(what, delayInMillis);
        } else {
            ClockTimer.handler.sendEmptyMessage(what);
        }
    }

    private ClockTimer(int id, TaskCondition callback) {
        super(id, callback);
    }

    @Override
    public void cancel() {
        ClockTimer.cancel(this);
    }

    public final synchronized boolean isFinished() {
        return this.finished;
    }

    private synchronized void markFinished() {
        this.finished = true;
    }
}
