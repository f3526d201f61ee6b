/*
 * Builds a one-thread pool with an unbounded queue and runs one task so that a finished-task count
 * exists. It then parks a second task on the only worker and queues a third. A watchdog tick
 * before any progress must not free the waiting task. After the next tick the pool's maximum size
 * grows and the waiting task runs.
 */
package com.sankuai.android.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A Jarvis pool runs its tasks on the worker threads up to its size and queues the rest; the
 * watchdog gives a pool that finished nothing between two ticks while tasks wait one worker more.
 */
@RunWith(RobolectricTestRunner.class)
public class JarvisPoolWatchdogTest {
    /**
     * Holds the blocking task; tearDown counts it down so the worker is freed even when an
     * assertion fails.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @After
    public void tearDown() {
        release.countDown();
        // The manager's pool and the Jarvis settings are global, so they are reset for the next
        // test.
        JarvisManager.getInstance().threadPool = null;
        Jarvis.init(new DefaultJarvisSettings());
    }

    @Test
    public void stalledPoolGetsAWorkerForItsWaitingTask() throws Exception {
        // The app's settings give Jarvis a report handle, as JarvisLaunchTask's do.
        Jarvis.init(new DefaultJarvisSettings() {
            @Override
            public JarvisExecutorHandle getTaskExecutor() {
                // A report handle that drops every field it is given.
                return fields -> { };
            }
        });
        // Core and maximum are both 1, and the queue is unbounded, so any second concurrent task
        // waits in the queue.
        JarvisThreadPoolImpl pool = new JarvisThreadPoolImpl("test", 1, 1, 1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), JarvisThreadPriority.PRIORITY_DEFAULT);
        JarvisManager.getInstance().threadPool = pool;
        BlockedThreadPoolChecker watchdog = new BlockedThreadPoolChecker(new JarvisManager.PoolWatchdog(JarvisManager.getInstance()));

        CountDownLatch first = new CountDownLatch(1);
        pool.execute(first::countDown);
        assertTrue(first.await(5, TimeUnit.SECONDS));
        // The latch fires inside the task, before the pool counts it as finished, so the count is
        // polled separately.
        waitFor(() -> pool.getFinishedTaskCount() == 1);
        CountDownLatch blockerRunning = new CountDownLatch(1);
        pool.execute(() -> {
            blockerRunning.countDown();
            awaitQuietly(release);
        });
        assertTrue(blockerRunning.await(5, TimeUnit.SECONDS));
        CountDownLatch waiting = new CountDownLatch(1);
        pool.execute(waiting::countDown);
        assertEquals(1, pool.getQueue().size());

        // The first tick only records the finished count; the second sees no change while a task
        // waits, and adds a worker.
        watchdog.run();
        assertFalse(waiting.await(200, TimeUnit.MILLISECONDS));
        watchdog.run();

        assertTrue(waiting.await(5, TimeUnit.SECONDS));
        // The maximum goes from 1 to 2, one worker more.
        assertEquals(2, pool.getMaximumPoolSize());
    }

    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            // Restores the interrupt flag that catching InterruptedException clears.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Polls every 10 ms for up to 5 s, then asserts once more so that a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
