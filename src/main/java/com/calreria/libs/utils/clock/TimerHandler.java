package com.calreria.libs.utils.clock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TimerHandler extends Handler {

    TimerHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        final int what = msg.what;
        // what is a slot index.
        if (what < 0 || what >= ClockTimer.slots.length) {
            return;
        }

        // 任务回调发起
        final ClockTimer task = ClockTimer.slots[what];
        // Runs on the clock thread. A valid callback re-arms the tick, under the lock cancel takes and
        // only while the slot still holds the task; an invalid one frees the slot. A null callback
        // stops ticking but keeps the slot.
        if (task != null) {
            final TaskCondition callback = task.getCallback();
            if (callback != null) {
                if (callback.isValid()) {
                    synchronized (ClockTimer.class) {
                        if (ClockTimer.slots[what] == task)
                            ClockTimer.scheduleMessage(what, task.getDelay());
                    }
                } else {
                    ClockTimer.cancel(task);
                }
            }
        }
    }
}
