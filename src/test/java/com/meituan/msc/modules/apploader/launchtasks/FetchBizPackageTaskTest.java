/*
 * Runs FetchBizPackageTask alone in a LaunchTracker against the runtime's package load module. A
 * main package registered in the app info with a local directory holding app-config.json is loaded
 * from the device. Its pages reach the app config module, and the EngineHostModule's
 * allPackagesLoaded flag is set. With no package registered, the task fails with an
 * AppLoadException carrying PackageLoadModule.ERROR_NO_PACKAGE. A new runtime is made per test and
 * destroyed afterwards.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineHost;
import com.meituan.msc.modules.engine.EngineHostModule;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.PackageLoadModule;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * The business package task loads the app's packages through the runtime's package load module:
 * a main package kept on the device is answered from it, its app config is read and the host hears
 * that every package came; with no package known the launch fails.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchBizPackageTaskTest {

    private MSCEngine runtime;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("biz_pkg_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
    }

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
    }

    private Object run(FetchBizPackageTask task) throws Exception {
        LaunchTracker tracker = new LaunchTracker("test");
        tracker.addTask(task);
        LaunchTracker.startTask(tracker, task).get(5, TimeUnit.SECONDS);
        return tracker.getTaskResult(task);
    }

    @Test
    public void mainPackageOnTheDeviceIsLoadedWithItsConfig() throws Exception {
        // The directory is named after the app id plus "_main", the same name the package wrapper
        // gets below.
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "biz_pkg_app_main");
        root.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(root, "app-config.json"))) {
            // The config lists one page, which is checked later through hasPage.
            out.write("{\"pages\":[\"pages/home/index\"]}".getBytes("UTF-8"));
        }
        PackageInfoWrapper main = new PackageInfoWrapper("biz_pkg_app_main", false);
        main.localPath = root.getAbsolutePath();
        // Registering the package in the app info is what lets the task find it on the device.
        runtime.getAppInfo().updatePackageInfo(main);

        // The task's result is a list; with only the main package registered, it holds one
        // element.
        List<?> packages = (List<?>) run(new FetchBizPackageTask(runtime, "launch"));
        assertEquals(1, packages.size());
        // isFromCache shows the package was answered from the device rather than fetched.
        assertTrue(main.isFromCache());
        assertTrue(runtime.getAppConfigModule().hasPage("pages/home/index"));
        // The host is read through its EngineHostModule to see the allPackagesLoaded flag.
        assertTrue(((EngineHostModule) runtime.getModule(EngineHost.class)).allPackagesLoaded);
    }

    @Test
    public void withNoPackageKnownTheTaskFails() throws Exception {
        try {
            // Nothing was registered in the app info for this runtime, so the task has no package
            // to load.
            run(new FetchBizPackageTask(runtime, "launch"));
            fail("the launch went on without its package");
        } catch (ExecutionException e) {
            Throwable cause = e;
            // Unwraps the cause chain until an AppLoadException or the last cause is reached.
            while (cause.getCause() != null && !(cause instanceof AppLoadException)) {
                cause = cause.getCause();
            }
            // If the chain holds no AppLoadException, this cast throws and the test fails;
            // otherwise the error code must be ERROR_NO_PACKAGE.
            assertEquals(PackageLoadModule.ERROR_NO_PACKAGE, ((AppLoadException) cause).getErrorCode());
        }
    }
}
