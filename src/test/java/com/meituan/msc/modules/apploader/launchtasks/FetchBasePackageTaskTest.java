/*
 * Runs FetchBasePackageTask, alone or before WebViewPreloadBaseTask, against a base bundle record
 * kept in CIPStorageCenter and a bundle directory made through DDLoaderFactory. A kept bundle
 * becomes a PackageInfoWrapper that is set as the runtime's base package and registered under
 * BasePackageLoader.BASE_PACKAGE, and BasePackageLoader's loadState becomes "loaded". A missing
 * record fails the task with an AppLoadException somewhere in the cause chain, and loadState
 * becomes "failed". setUp initialises LoaderManager before the runtime is made. tearDown removes
 * the kept record, so no test sees another's bundle.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.LoaderConfig;
import com.meituan.met.mercury.load.core.LoaderManager;
import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.webview.WebViewFirstPreloadStateManager;
import com.meituan.msc.modules.page.render.webview.WebViewPreInitManager;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.BasePackageLoader;
import com.meituan.retail.c.android.init.msc.MscEnvInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * The base package task fetches the base library through the resource loader: a kept base bundle
 * becomes the runtime's base package, registered and with its version; without one the launch fails.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchBasePackageTaskTest {

    private MSCEngine runtime;

    @Before
    public void setUp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.init(new MscEnvInfo(RuntimeEnvironment.getApplication()));
        // LoaderManager must be set up before any test, since bundles() and the loader lookups
        // take LoaderManager.getContext().
        LoaderManager.init(RuntimeEnvironment.getApplication(), new LoaderConfig() {
            @Override
            public String getUuid() {
                return "u";
            }

            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String getChannel() {
                return "test";
            }

            @Override
            public int getMobileAppId() {
                return 1;
            }
        });
        Intent plain = new Intent();
        runtime = EngineManager.getOrCreateRuntime("base_fetch_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), true, false, false);
    }

    @After
    public void tearDown() {
        EngineManager.destroyRuntime(runtime, "test");
        // Removing the record here keeps a bundle kept by one test from feeding the next.
        bundles().remove(BasePackageLoader.BASE_PACKAGE);
    }

    /**
     * The store named "ddd_bundles_" plus the base business holds the kept bundle records, keyed
     * by package name; LaunchPackages.keepBaseLibrary writes to the same store.
     */
    private static CIPStorageCenter bundles() {
        return CIPStorageCenter.instance(LoaderManager.getContext(), "ddd_bundles_" + BasePackageLoader.BASE_BUSINESS);
    }

    /**
     * Runs the task as the only one in its tracker and returns the result the tracker recorded for
     * it.
     */
    private Object run(FetchBasePackageTask task) throws Exception {
        LaunchTracker tracker = new LaunchTracker("test");
        tracker.addTask(task);
        LaunchTracker.startTask(tracker, task).get(5, TimeUnit.SECONDS);
        return tracker.getTaskResult(task);
    }

    @Test
    public void keptBaseBundleBecomesTheRuntimesBasePackage() throws Exception {
        Context context = LoaderManager.getContext();
        // The directory is made for version 1.2.3, the same version the record below names, so the
        // kept bundle has a directory on disk.
        File file = DDLoaderFactory.getLoader(BasePackageLoader.BASE_BUSINESS).bundleFile(context, BasePackageLoader.BASE_PACKAGE, "1.2.3");
        file.mkdirs();
        bundles().setString(BasePackageLoader.BASE_PACKAGE, "{\"bundleName\":\"mscsdk_base\",\"bundleVersion\":\"1.2.3\",\"md5\":\"m\"}");

        PackageInfoWrapper base = (PackageInfoWrapper) run(new FetchBasePackageTask(runtime));
        assertTrue(base.isBasePackage());
        assertEquals("1.2.3", base.getVersion());
        // "local" because the package came from the kept record and directory rather than from a
        // download.
        assertEquals("local", base.getSourceFrom());
        assertSame(base, runtime.getAppInfo().getBasePackage());
        // The same object is both the app info's base package and the registry entry, not a copy.
        assertSame(base, runtime.getPackageRegistry().get(BasePackageLoader.BASE_PACKAGE));
        assertEquals("loaded", BasePackageLoader.getInstance().loadState);
    }

    @Test
    public void webViewBasePreloadPassesThePackageOnAndMakesTheWebView() throws Exception {
        Context context = LoaderManager.getContext();
        DDLoaderFactory.getLoader(BasePackageLoader.BASE_BUSINESS).bundleFile(context, BasePackageLoader.BASE_PACKAGE, "1.2.3").mkdirs();
        bundles().setString(BasePackageLoader.BASE_PACKAGE, "{\"bundleName\":\"mscsdk_base\",\"bundleVersion\":\"1.2.3\",\"md5\":\"m\"}");
        MSCHornPreloadConfig.getInstance().getConfig();
        // Turns on preload and web view pre-creation, which WebViewPreloadBaseTask needs in order
        // to make a web view.
        MSCHornPreloadConfig.getInstance().onConfigReceived("{\"enablePreload\":true,\"enablePrecreateWebViewAndInject\":true}");
        // Starting from NO_PRELOAD lets the test see the move to BACKGROUND_INIT.
        WebViewFirstPreloadStateManager.getInstance().state = WebViewFirstPreloadStateManager.PreloadState.NO_PRELOAD;
        try {
            FetchBasePackageTask fetch = new FetchBasePackageTask(runtime);
            WebViewPreloadBaseTask preload = new WebViewPreloadBaseTask(runtime);
            LaunchTracker tracker = new LaunchTracker("test");
            tracker.addTask(fetch);
            tracker.addTask(preload, fetch);
            LaunchTracker.startTask(tracker, preload).get(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();

            // The preload task passes on the fetch task's result unchanged as its own result.
            assertSame(tracker.getTaskResult(fetch), tracker.getTaskResult(preload));
            assertTrue(runtime.getWebViewPreloader().hasPreInit(WebViewPreInitManager.BASE_PACKAGE_KEY));
            assertEquals(WebViewFirstPreloadStateManager.PreloadState.BACKGROUND_INIT,
                    WebViewFirstPreloadStateManager.getInstance().getPreloadState());
        } finally {
            // The preload config is a shared instance, so it is reset to a default Config even
            // when an assertion fails.
            MSCHornPreloadConfig.getInstance().updateConfig(new MSCHornPreloadConfig.Config());
        }
    }

    @Test
    public void withNoBaseBundleTheTaskFails() throws Exception {
        bundles().remove(BasePackageLoader.BASE_PACKAGE);
        try {
            run(new FetchBasePackageTask(runtime));
            fail("the launch went on without a base package");
        } catch (ExecutionException e) {
            Throwable cause = e;
            // Walks down the cause chain until an AppLoadException or the last cause; the
            // assertion message prints where it stopped.
            while (cause.getCause() != null && !(cause instanceof AppLoadException)) {
                cause = cause.getCause();
            }
            assertTrue(String.valueOf(cause), cause instanceof AppLoadException);
        }
        assertEquals("failed", BasePackageLoader.getInstance().loadState);
    }
}
