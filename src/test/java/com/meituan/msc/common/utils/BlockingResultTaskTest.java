/*
 * Quits a HandlerThread whose looper already backs a Handler, then asks a BlockingResultTask for
 * its result on that handler. The request runs from a separate thread, so a hang shows as a thread
 * still alive rather than a stalled test.
 */
package com.meituan.msc.common.utils;

import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A result asked of a handler whose thread has quit returns instead of waiting forever. */
@RunWith(RobolectricTestRunner.class)
public class BlockingResultTaskTest {

    @Test
    public void aQuitHandlerDoesNotBlockTheCaller() throws Exception {
        HandlerThread worker = new HandlerThread("quit");
        worker.start();
        Handler handler = new Handler(worker.getLooper());
        worker.quit();
        BlockingResultTask<String> task = new BlockingResultTask<String>() {
            @Override
            public String compute() {
                return "done";
            }
        };
        Thread caller = new Thread(() -> task.runOnHandler(handler));
        // Daemon, so a caller stuck waiting cannot keep the JVM running after the test fails.
        caller.setDaemon(true);
        caller.start();
        // join gives up after 5 s; the caller must have finished by then.
        caller.join(5000);
        assertFalse(caller.isAlive());
    }
}
