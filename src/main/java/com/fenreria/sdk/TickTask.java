/*
 * Each tick asks the controller's timing for the next delay. A negative delay stops ticking.
 * Otherwise the task records the next tick time and reschedules itself while the controller is
 * visible, ticking and not paused. It also posts a handler message at that time when work is
 * pending at the last index, and posts message -1 when none is queued.
 */
package com.fenreria.sdk;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

class TickTask extends ScheduledTask {

    TickTask(TickerController controller) {
        super(controller);
    }

    @Override
    public void tick() {
        final long delay = controller.timing.nextDelay(controller.timingState);

        if (delay >= 0) {
            controller.nextTickTime = SystemClock.uptimeMillis() + delay;

            if (controller.isVisible() && controller.ticking && !controller.paused) {
                // Removes any earlier queued run of this task before scheduling, so it is never
                // queued twice.
                controller.scheduler.remove(this);
                controller.scheduledFuture =
                        controller.scheduler.schedule(this, delay, TimeUnit.MILLISECONDS);
            }
            if (!controller.pending.isEmpty() && controller.currentIndex() == controller.timing.count() - 1) {
                controller.handler.sendEmptyMessageAtTime(controller.nextMessageWhat(), controller.nextTickTime);
            }
        } else {
            controller.nextTickTime = Long.MIN_VALUE;
            controller.ticking = false;
        }
        if (controller.isVisible() && !controller.handler.hasMessages(-1)) {
            controller.handler.sendEmptyMessageAtTime(-1, 0);
        }
    }
}
