/*
 * Checks that DeepServiceInjectTask, run after a PathCheckTask for "pages/index", injects the main
 * package's logic file into the service engine. A missing file is only logged as onPackageLoadFail
 * under the task's tag; the task's future still completes normally. setUp registers a
 * ServiceEngineModule with a no-op callback and a one-page app config. The helper points the main
 * package at a path, runs the two tasks and counts the failure logs.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceEngineModule;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * After the path check, the launch page's logic package goes into the service engine; a package
 * whose file is missing is reported as a failed load, and the launch goes on either way.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepServiceInjectTaskTest {

    private MSCEngine runtime;

    @Before
    public void setUp() throws Exception {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("deep_inject_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
        // A no-op callback, so the inject path has a service module to talk to without side
        // effects.
        runtime.registerModule(ServiceEngineModule.class, new ServiceEngineModule(e -> { }, "deep_inject_app"));
        runtime.getAppConfigModule().setConfig(new JSONObject("{\"pages\":[\"pages/index\"]}"));
    }

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
    }

    /**
     * Points the runtime's main package at localPath, runs the path check and the inject task, and
     * returns how many onPackageLoadFail messages the inject task logged under its tag: 0 for an
     * existing file and 1 for a missing one.
     */
    private int injectFailures(String localPath) throws Exception {
        PackageInfoWrapper main = new PackageInfoWrapper("main", false);
        main.localPath = localPath;
        runtime.getAppInfo().updatePackageInfo(main);
        // Without clearing, the second call in the test would also count the log lines of the
        // first.
        ShadowLog.clear();
        LaunchTracker tracker = new LaunchTracker("test");
        PathCheckTask pathTask = new PathCheckTask(runtime, 0, "pages/index", runtime.getAppConfigModule());
        DeepServiceInjectTask injectTask = new DeepServiceInjectTask(runtime);
        tracker.addTask(pathTask);
        tracker.addTask(injectTask, pathTask);
        // This returns normally even when the file is missing, which is how the test shows the
        // launch goes on.
        LaunchTracker.startTask(tracker, injectTask).get(5, TimeUnit.SECONDS);
        int failures = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(injectTask.taskTag)) {
            if (item.msg.contains("onPackageLoadFail")) {
                failures++;
            }
        }
        return failures;
    }

    @Test
    public void thePagesLogicPackageIsInjectedOnlyWhenItsFileIsThere() throws Exception {
        File file = File.createTempFile("main", ".dio");
        file.deleteOnExit();
        assertEquals(0, injectFailures(file.getPath()));
        // Appending ".missing" to the temp file's path gives a path with no file behind it.
        assertEquals(1, injectFailures(file.getPath() + ".missing"));
    }
}
