/*
 * Runs ClearCacheTask directly and checks that it clears the referenced config to null and counts
 * the latch down to zero, which releases any thread waiting on it.
 */
package com.dianping.eunomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import kotlin.jvm.internal.Ref;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

/** The module-config cache clean drops the held config and releases its waiter. */
public class ClearCacheTaskTest {
    @Test
    public void clearsTheHeldConfigAndCountsDown() {
        Ref.ObjectRef<Object> ref = new Ref.ObjectRef<>();
        ref.element = "config";
        CountDownLatch latch = new CountDownLatch(1);
        // run() is called on the test thread, so both effects must have happened by the time it
        // returns.
        new ClearCacheTask(ref, latch).run();
        assertNull(ref.element);
        assertEquals(0, latch.getCount());
    }
}
