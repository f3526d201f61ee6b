package com.meituan.android.cipstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The storage governance as the Application starts it: CIPSEnvironment.init, then idle cleans. */
@RunWith(RobolectricTestRunner.class)
public class IdleCleanTaskTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StorageRegistry.centers.clear();
        CIPStorageGlobal.appContext = null;
        CIPStorageGlobal.initialized = false;
        CIPSGlobals.appContext = null;
        CIPSGlobals.executor = null;
        IdleTaskManager.instance = null;
        IdleTaskManager.idle = false;
        IdleTaskManager.currentToken = null;
        CIPSStrategy.enableStorageGovernance();
        CIPSEnvironment env = new CIPSEnvironment();
        env.init(app);
        // The idle manager is created once the main thread is idle, on the storage worker.
        mainIdle();
        worker().idle();
        assertNotNull(IdleTaskManager.instance);
    }

    /** Lets the main thread go idle, which runs its idle handlers. */
    private static void mainIdle() {
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowLooper worker() {
        return shadowOf(((HandlerIdleScheduler) CIPSGlobals.executor).handler.getLooper());
    }

    private long lastRun(String task) {
        return CIPStorageCenter.instance(app, "cips_idle_task", 2).getLong(task, 0L);
    }

    /** Going to the background runs the idle tasks 2 s later and records when each ran. */
    @Test
    public void backgroundRunsIdleTasks() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        worker().idleFor(Duration.ofSeconds(3));
        mainIdle();
        worker().idle();
        assertTrue(lastRun("clean.lru") > 0);
        assertTrue(lastRun("clean.zombie") > 0);
        assertTrue(lastRun("clean.cache") > 0);
        assertTrue(lastRun("clean.business") > 0);
    }

    /** Coming back to the foreground within the delay cancels the pending clean. */
    @Test
    public void foregroundWithinDelayCancels() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        activity.start();
        worker().idleFor(Duration.ofSeconds(3));
        mainIdle();
        worker().idle();
        assertEquals(0L, lastRun("clean.lru"));
    }
}
