/*
 * Checks StorageCacheManager's clean of a mini-program's folders under files/msc and its sweep
 * that offers downloaded bundles for removal. buildStores runs the clean for one app id and
 * returns a result per folder, such as temp for tmp and usr for usr. The clean reporter turns
 * those results into log lines that are read back through ShadowLog. The sweep test seeds bundle
 * files and their stored records, keeps one app running, and reads the clean request that the
 * sweep registers with CIPSStrategy under the key 3.
 */
package com.meituan.msc.modules.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.LoaderConfig;
import com.meituan.met.mercury.load.core.LoaderManager;
import com.meituan.msc.common.report.TempFileCleanReporter;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.container.ContainerUrlParams;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/** The storage clean of mini-programs: their folders down to the limits, and the bundles of apps not in use. */
@RunWith(RobolectricTestRunner.class)
public class StorageCacheManagerTest {

    /**
     * Writes kb kilobytes of zeros and sets the modification time, so the order of cleaning can be
     * set up; returns the file.
     */
    private static File file(File dir, String name, int kb, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[kb * 1024]);
        }
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void aMiniAppsFoldersAreCleanedOldestFirstDownToTheirLimits() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File app = new File(context.getFilesDir(), "msc/clean_app");
        // Two 700 KB temp files, the older in tmp and the newer in a subfolder, plus 700 KB in
        // usr; the times of 1,000,000 and 2,000,000 ms order them.
        File oldTemp = file(new File(app, "tmp"), "old.bin", 700, 1_000_000L);
        File newTemp = file(new File(app, "tmp/sub"), "new.bin", 700, 2_000_000L);
        File usr = file(new File(app, "usr"), "data.bin", 700, 1_000_000L);

        // The run removes only the older temp file and leaves the newer one.
        Map<String, CacheCleanResult> results = StorageCacheManager.buildStores(context, "clean_app", "appLaunch", 1, 0);

        assertFalse(oldTemp.exists());
        assertTrue(newTemp.exists());
        // fileCount counts removed files: temp lost one, while usr shows 0 and its file is still
        // there.
        assertEquals(700 * 1024, results.get("temp").totalSize);
        assertEquals(1, results.get("temp").fileCount);
        // No usr limit given: the launch default (200 MB) keeps the file.
        assertTrue(usr.exists());
        assertEquals(0, results.get("usr").fileCount);
    }

    @Test
    public void theCleanReportGivesTheFolderSizeBeforeAndAfterTheClean() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File app = new File(context.getFilesDir(), "msc/report_app");
        file(new File(app, "tmp"), "old.bin", 700, 1_000_000L);
        file(new File(app, "tmp"), "new.bin", 700, 2_000_000L);

        // The same arguments as above, so of the two 700 KB temp files only the older one goes.
        Map<String, CacheCleanResult> results = StorageCacheManager.buildStores(context, "report_app", "appLaunch", 1, 0);
        TempFileCleanReporter.create().reportTempFileClean("report_app", "appLaunch", results);

        JSONObject temp = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSCReporter")) {
            // Only the clean-count log line for the temp folder is parsed; its tags carry the
            // sizes.
            if (item.msg.contains("msc.temp.file.clean.count") && item.msg.contains("\"dirName\":\"temp\"")) {
                temp = new JSONObject(item.msg).getJSONObject("tags");
            }
        }
        // Before the clean, two files of 700 KB make 1400 * 1024 = 1,433,600 bytes; after it, one
        // file is 716,800, and the cleaned size is the difference.
        assertEquals(String.valueOf(1400 * 1024), temp.getString("totalSizeBeforeClean"));
        assertEquals(String.valueOf(700 * 1024), temp.getString("totalSizeAfterClean"));
        assertEquals(String.valueOf(700 * 1024), temp.getString("cleanedSize"));
    }

    @Test
    public void theSweepOffersTheBundlesOfAppsNotInUseAndKeepsTheRunningOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MSCEnvHelper.setContext(context);
        // A minimal loader config, enough for bundleFile and the stored records to be used.
        LoaderManager.init(context, new LoaderConfig() {
            public String getUuid() { return "u"; }
            public String getUserId() { return ""; }
            public String getChannel() { return "test"; }
            public int getMobileAppId() { return 1; }
        });
        // The loader keeps the context of its first init.
        Context loaderContext = LoaderManager.getContext();
        for (String name : new String[]{"kept_app", "idle_app"}) {
            // The bundle path for version 3 of each app; the file is written in its parent folder
            // under the name 3.
            File bundle = DDLoaderFactory.getLoader("msc").bundleFile(loaderContext, name, "3");
            file(bundle.getParentFile(), "3", 4, 5_000L);
            // Each bundle gets a record with its name and version 3 in the ddd_bundles_msc store.
            CIPStorageCenter.instance(loaderContext, "ddd_bundles_msc")
                    .setString(name, "{\"bundleName\":\"" + name + "\",\"bundleVersion\":\"3\"}");
        }
        Intent plain = new Intent();
        // A runtime for kept_app is what marks that app as running during the sweep.
        MSCEngine running = EngineManager.getOrCreateRuntime("kept_app", null, new ContainerUrlParams(plain),
                new LaunchParams(plain), false, false, false);
        try {
            StorageCacheManager.runStorageSweep();
            // The sweep registered a provider under the key 3, and its request lists what may be
            // removed.
            CIPSStrategy.CleanRequest request = CIPSStrategy.requestProviders.get("3").createRequest();

            assertEquals(1, request.items.size());
            assertEquals("idle_app", request.items.get(0).name);
            // The size is the 4 KB written, and the weight is the modification time of 5,000 ms
            // given to the file.
            assertEquals(4 * 1024, request.items.get(0).size);
            assertEquals(5_000L, request.items.get(0).weight);
            // The running app is not offered and appears among the keys to keep.
            assertTrue(request.keepKeys.contains("kept_app"));
        } finally {
            EngineManager.destroyRuntime(running, "test");
            // The provider map is static, so removing the key keeps later tests from seeing it.
            CIPSStrategy.requestProviders.remove("3");
        }
    }
}
