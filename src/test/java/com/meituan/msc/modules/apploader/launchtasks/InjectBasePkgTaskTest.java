/*
 * Checks InjectBasePkgTask against a runtime from EngineManager. setUp builds the runtime and
 * registers a service engine module on it, each test runs a fresh task through the run helper, and
 * tearDown destroys the runtime. With a base package stored in the app info, the task's result
 * must be that same object. With none stored, the failure must reach the caller wrapped in an
 * ExecutionException that has an AppLoadException in its cause chain.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceEngineModule;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/** The base-package injection task, run in a launch tracker, yields the runtime's base package. */
@RunWith(RobolectricTestRunner.class)
public class InjectBasePkgTaskTest {

    /**
     * Made anew in setUp and destroyed in tearDown, so each test gets its own runtime.
     */
    private MSCEngine runtime;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("base_pkg_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        // The host's engine module, as the container registers it once the JS engine is wanted.
        runtime.registerModule(ServiceEngineModule.class, new ServiceEngineModule(e -> { }, "base_pkg_app"));
    }

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
    }

    /**
     * Registers the task with a fresh tracker, starts it, waits for it and reads its result back
     * from the tracker.
     */
    private Object run(InjectBasePkgTask task) throws Exception {
        LaunchTracker tracker = new LaunchTracker("test");
        tracker.addTask(task);
        // The five-second bound keeps a stuck task from hanging the test. A task that fails
        // surfaces here as an ExecutionException, so getTaskResult is never reached.
        LaunchTracker.startTask(tracker, task).get(5, TimeUnit.SECONDS);
        return tracker.getTaskResult(task);
    }

    @Test
    public void theLoadedBasePackageIsInjected() throws Exception {
        PackageInfoWrapper base = new PackageInfoWrapper("base", true);
        runtime.getAppInfo().updatePackageInfo(base);
        // assertSame requires the task to hand back the very instance stored in the app info, not
        // an equal one.
        assertSame(base, run(new InjectBasePkgTask(runtime)));
    }

    @Test
    public void withNoBasePackageTheTaskFails() throws Exception {
        try {
            run(new InjectBasePkgTask(runtime));
            fail("the launch went on without a base package");
        } catch (ExecutionException e) {
            Throwable cause = e;
            // Walks down the causes until an AppLoadException turns up, however deeply it is
            // wrapped. If none is found, the loop stops at the root cause.
            while (cause.getCause() != null && !(cause instanceof AppLoadException)) {
                cause = cause.getCause();
            }
            // The message is the cause the walk ended on, so a failure shows what was thrown
            // instead.
            assertTrue(String.valueOf(cause), cause instanceof AppLoadException);
        }
    }
}
