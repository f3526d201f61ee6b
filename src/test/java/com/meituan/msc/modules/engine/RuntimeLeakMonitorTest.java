/*
 * Exercises the static trackedRuntimes map of RuntimeLeakMonitor with two runtimes. One is
 * registered with EngineManager and still live; the other is built directly and destroyed. After
 * checkAllLeaks, only the destroyed runtime keeps an entry, and running its MemoryLeakCheckTask
 * removes that entry. The map is read only while holding its lock, and tearDown clears it because
 * it outlives the test.
 */
package com.meituan.msc.modules.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

/** Runtimes left alive after they were destroyed are found, checked again later, and reported once. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeLeakMonitorTest {

    /**
     * Kept in a field so tearDown can destroy the live runtime even when an assertion fails.
     */
    private MSCEngine current;

    @After
    public void tearDown() {
        // Locks the same map the test locks when reading it, then clears it so no entry reaches
        // the next test.
        synchronized (RuntimeLeakMonitor.trackedRuntimes) {
            RuntimeLeakMonitor.trackedRuntimes.clear();
        }
        EngineManager.destroyRuntime(current, "test");
    }

    @Test
    public void aDestroyedRuntimeIsCheckedAgainAndDroppedOnceReported() {
        Intent plain = new Intent();
        current = EngineManager.getOrCreateRuntime("live_app", null, new ContainerUrlParams(plain), new LaunchParams(plain),
                true, false, false);
        // Built directly instead of through EngineManager and then destroyed, so it is a destroyed
        // runtime that the test still holds a reference to.
        MSCEngine destroyed = new MSCEngine("gone_app");
        destroyed.destroy();
        RuntimeLeakMonitor.track(current);
        RuntimeLeakMonitor.track(destroyed);

        // The runtime in use is never suspect; a destroyed one is, and gets a later check.
        assertFalse(RuntimeLeakMonitor.isSuspectedLeak(current));
        assertTrue(RuntimeLeakMonitor.isSuspectedLeak(destroyed));
        RuntimeLeakMonitor.checkAllLeaks();
        synchronized (RuntimeLeakMonitor.trackedRuntimes) {
            assertNotNull(RuntimeLeakMonitor.trackedRuntimes.get(destroyed));
            assertNull(RuntimeLeakMonitor.trackedRuntimes.get(current));
        }

        // The later check reports it and stops tracking it.
        new MemoryLeakCheckTask(new WeakReference<>(destroyed)).run();
        synchronized (RuntimeLeakMonitor.trackedRuntimes) {
            assertFalse(RuntimeLeakMonitor.trackedRuntimes.containsKey(destroyed));
        }
        RuntimeLeakMonitor.cancelCheck(current);
    }
}
