/*
 * PredownloadCallback is tested with one BackgroundCheckUpdateManager and one UpdateManager per
 * test instance. A success sets preDownloaded on the wrapper, records its localPath under the
 * runtime key in PackageRecorder, and moves UpdateManager to the download-success status. A
 * failure resets the manager's lastCheckUpdateTime to 0 and sets the failure status. The last test
 * runs the full path: it prepares a loader bundle on disk, builds an MSCEngine, schedules the
 * check and polls until the main package is marked.
 */
package com.meituan.msc.modules.update.metainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.LoaderConfig;
import com.meituan.met.mercury.load.core.LoaderManager;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.pkg.BasePackageLoader;

import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.manager.UpdateManager;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.PackageRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A background update check records the package it downloaded, or lets the next check run. */
@RunWith(RobolectricTestRunner.class)
public class PredownloadCallbackTest {

    /**
     * The callback and the assertions share this manager, so lastCheckUpdateTime can be read after
     * the callback runs.
     */
    private final BackgroundCheckUpdateManager manager = new BackgroundCheckUpdateManager();
    private final UpdateManager updateManager = new UpdateManager();

    @Test
    public void aDownloadedPackageIsRecordedAndMarked() {
        PackageInfoWrapper main = new PackageInfoWrapper("main_pkg", false);
        // This exact path is what PackageRecorder is asked about below.
        main.localPath = "/data/ddd/msc/main_pkg/7";
        // MSCRuntime@1 is the key the package is recorded under; the failure test uses a different
        // key, so the two records stay apart.
        PredownloadCallback callback = new PredownloadCallback(manager, "MSCRuntime@1", main, new PackageLoadReporter(), updateManager);

        callback.onSuccess(main);

        assertTrue(main.preDownloaded);
        assertTrue(PackageRecorder.isRecorded("MSCRuntime@1", "/data/ddd/msc/main_pkg/7"));
        assertEquals(UpdateManager.Status.STATUS_APP_DOWNLOAD_SUCCESS, updateManager.getStatus());
    }

    @Test
    public void aFailedDownloadClearsTheLastCheckTime() {
        PackageInfoWrapper main = new PackageInfoWrapper("main_pkg", false);
        // Setting a time first makes the reset to 0 visible; without it the field could already be
        // 0.
        manager.markCheckUpdateTime();
        assertTrue(manager.lastCheckUpdateTime > 0);

        new PredownloadCallback(manager, "MSCRuntime@2", main, new PackageLoadReporter(), updateManager)
                .onFailure("not delivered", new AppLoadException(104002, "not delivered"));

        assertEquals(0L, manager.lastCheckUpdateTime);
        // preDownloaded stays false when the download fails.
        assertFalse(main.preDownloaded);
        assertEquals(UpdateManager.Status.STATUS_APP_DOWNLOAD_FAIL, updateManager.getStatus());
    }
    @Test
    public void theRuntimesUpdateModuleFetchesTheMainPackageAfterItsDelay() throws Exception {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        // The loader manager needs a config before loaders can be used; these overrides return
        // fixed test values.
        LoaderManager.init(RuntimeEnvironment.getApplication(), new LoaderConfig() {
            public String getUuid() { return "u"; }
            public String getUserId() { return ""; }
            public String getChannel() { return "test"; }
            public int getMobileAppId() { return 1; }
        });
        // Creating the bundle directory for bg_pkg version 7 and storing its bundle record under
        // the business key gives the loader a local copy to find.
        DDLoaderFactory.getLoader(BasePackageLoader.BUSINESS).bundleFile(LoaderManager.getContext(), "bg_pkg", "7").mkdirs();
        CIPStorageCenter.instance(LoaderManager.getContext(), "ddd_bundles_" + BasePackageLoader.BUSINESS)
                .setString("bg_pkg", "{\"bundleName\":\"bg_pkg\",\"bundleVersion\":\"7\",\"md5\":\"m\"}");
        MSCEngine engine = new MSCEngine("bg_app");
        PackageInfoWrapper main = new PackageInfoWrapper("bg_pkg", false);
        // The engine's app info must hold the main package before scheduling, since that wrapper
        // is the one the check marks.
        engine.getAppInfo().updatePackageInfo(main);

        BackgroundCheckUpdateManager registered = engine.getModule(BackgroundCheckUpdateManager.class);
        // The check runs after a delay, so preDownloaded is still false right after scheduling.
        registered.scheduleCheckUpdate(engine);
        assertFalse(main.preDownloaded);
        // Polls up to 160 times at 50 ms each, about 8 seconds, and stops as soon as the flag
        // flips.
        for (int i = 0; i < 160 && !main.preDownloaded; i++) {
            Thread.sleep(50);
        }
        assertTrue(main.preDownloaded);
        // The check also stamps lastCheckUpdateTime on the manager the engine registered.
        assertTrue(registered.lastCheckUpdateTime > 0);
    }
}
