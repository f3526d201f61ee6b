/*
 * Checks Schedulers2's background, main-thread and named schedulers: which thread a task runs on,
 * how main-thread delays follow the looper's clock, and whether each id keeps one scheduler.
 */
package com.meituan.retail.android.common.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class Schedulers2Test {

    /** A background task runs off the main thread; a main-thread task waits for its delay and can be cancelled. */
    @Test
    public void backgroundAndMainSchedulersRunTasks() throws Exception {
        // A one-element array lets the lambda record its thread, since a lambda can capture only
        // effectively final locals.
        final Thread[] ranOn = new Thread[1];
        Future<?> done = Schedulers2.getBackgroundScheduler().schedule(() -> ranOn[0] = Thread.currentThread(), 0L);
        // Waiting on the Future makes the task's write visible before the check. The 5 s limit
        // fails the test instead of hanging if the task never runs.
        done.get(5, TimeUnit.SECONDS);
        assertNotSame(Looper.getMainLooper().getThread(), ranOn[0]);

        AtomicBoolean ran = new AtomicBoolean();
        AtomicBoolean cancelled = new AtomicBoolean();
        Schedulers2.getMainScheduler().postDelayed(() -> ran.set(true), 5000L);
        Schedulers2.getMainScheduler().schedule(() -> cancelled.set(true), 5000L).cancel(false);
        // The main looper's clock moves only when idled. Idling 4000 ms leaves the 5000 ms task
        // pending, and the next 1000 ms reaches it exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertFalse(ran.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(ran.get());
        // The task cancelled before its delay never ran, even though the clock passed 5000 ms.
        assertFalse(cancelled.get());
    }

    /** Each named thread gets one scheduler, kept for later requests. */
    @Test
    public void namedSchedulerIsCreatedOncePerId() {
        assertEquals(Schedulers2.getScheduler(NamedThread.THREAD_MONITOR), Schedulers2.getScheduler(NamedThread.THREAD_MONITOR));
        assertNotSame(Schedulers2.getScheduler(NamedThread.THREAD_MONITOR), Schedulers2.getScheduler(NamedThread.THREAD_MONITOR_REPORT));
    }
}
