/*
 * Tests StorageOverrideApi as the ServiceLoader gives it under the name "StorageOverrideApi",
 * calling its methods directly. The context passed in is a proxy IMsiContext that records each
 * onSuccess argument in a list. Each test sets CIPSGlobals.appContext itself. Where a test swaps
 * CIPSGlobals.strategy, CIPSGlobals.executor or CIPSStrategy's cached switch, it puts the previous
 * values back in a finally block so later tests are unaffected. One test checks the direct clean,
 * one the clean deferred to a HandlerIdleScheduler's looper, and one the stored auto-clean switch.
 */
package com.meituan.msi.api.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.CIPSGlobals;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CacheConfigProvider;
import com.meituan.android.cipstorage.HandlerIdleScheduler;
import com.meituan.android.cipstorage.TaskExecutor;
import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.msi.addapter.storage.ClearAppAllStorageParam;
import com.meituan.msi.addapter.storage.SetAppStorageStrategyParam;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The app storage MSI APIs, loaded as the MSI table names them. */
@RunWith(RobolectricTestRunner.class)
public class StorageOverrideApiTest {

    /** clearAppAllStorage empties the app's cache and answers the freed bytes. */
    @Test
    public void clearAppAllStorageDeletesTheCacheAndAnswersTheFreedBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CIPSGlobals.appContext = app;
        // The file sits in a subfolder of the cache dir, so the clean has to remove nested files,
        // not only top-level ones.
        File cached = new File(new File(app.getCacheDir(), "img"), "a.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // The expected cleanSize is exactly these 300 bytes, which relies on the cache dir
            // holding nothing else at this point.
            out.write(new byte[300]);
        }
        List<Object> answers = new ArrayList<>();
        api().clearAppAllStorage(new ClearAppAllStorageParam(), context(answers));

        assertFalse(cached.exists());
        assertEquals(1, answers.size());
        // The long is widened to double and compared with a tolerance of 0, so only exactly 300
        // passes.
        assertEquals(300, ((JsonObject) answers.get(0)).get("cleanSize").getAsLong(), 0);
    }

    /**
     * With the one-touch clean on, clearAppAllStorage marks the clean and hands it to the storage
     * worker (OneTouchCleanReportTask), which empties the cache and answers the freed bytes.
     */
    @Test
    public void oneTouchCleanRunsOnTheStorageWorker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CIPSGlobals.appContext = app;
        // The current static strategy and executor are shared by every test in the JVM, so they
        // are saved here for the finally block to restore.
        CacheConfigProvider strategy = CIPSGlobals.strategy;
        TaskExecutor executor = CIPSGlobals.executor;
        HandlerIdleScheduler worker = new HandlerIdleScheduler();
        // As the app's strategy controller answers once its config turns the one-touch clean on.
        CIPSGlobals.strategy = new CacheConfigProvider.DefaultCacheConfigProvider() {
            @Override
            public boolean isOneTouchCleanEnabled() {
                return true;
            }

            @Override
            public <T> T getOption(String key, T def) {
                // getOption answers the caller's default for every key, so isOneTouchCleanEnabled
                // is the only answer this provider fixes.
                return def;
            }
        };
        // With the worker as executor, the clean waits on the worker handler's looper and runs
        // only when the test idles that looper below.
        CIPSGlobals.executor = worker;
        try {
            File cached = new File(app.getCacheDir(), "b.png");
            try (FileOutputStream out = new FileOutputStream(cached)) {
                out.write(new byte[200]);
            }
            List<Object> answers = new ArrayList<>();
            api().clearAppAllStorage(new ClearAppAllStorageParam(), context(answers));
            // Nothing has answered yet, because the clean is queued on the worker instead of
            // running on the calling thread.
            assertTrue(answers.isEmpty());
            // Idling the worker's looper runs the queued task. After this the file is gone and the
            // single answer carries 200.
            shadowOf(worker.handler.getLooper()).idle();

            assertFalse(cached.exists());
            assertEquals(200, ((JsonObject) answers.get(0)).get("cleanSize").getAsLong());
            // The clean is marked by a timestamp under "cips.user.clean.ts" in the
            // "mtplatform_cipsMetrics" storage; any value above 0 shows it was written.
            assertTrue(CIPStorageCenter.instance(app, "mtplatform_cipsMetrics").getLong("cips.user.clean.ts", 0L) > 0);
        } finally {
            CIPSGlobals.strategy = strategy;
            CIPSGlobals.executor = executor;
        }
    }

    /** setAppStorageStrategy keeps the automatic clean switch, read again after a restart. */
    @Test
    public void setAppStorageStrategyStoresTheAutoCleanSwitch() {
        CIPSGlobals.appContext = RuntimeEnvironment.getApplication();
        SetAppStorageStrategyParam param = new SetAppStorageStrategyParam();
        param.autoCleanEnable = true;
        List<Object> answers = new ArrayList<>();
        api().setAppStorageStrategy(param, context(answers));

        // Clearing the cached static makes isAutoCleanEnabled read the stored value again, as it
        // would after a restart.
        CIPSStrategy.autoCleanEnabled = null;
        try {
            assertTrue(CIPSStrategy.isAutoCleanEnabled());
            assertEquals(1, answers.size());
        } finally {
            // Storing false and clearing the cache again leaves neither the stored switch nor the
            // cached value true for later tests.
            CIPSStrategy.setAutoCleanEnabled(false);
            CIPSStrategy.autoCleanEnabled = null;
        }
    }

    private static StorageOverrideApi api() {
        // The lookup name is the one the MSI table uses, and get(0) throws if nothing is
        // registered under it.
        List<IMsiApi> apis = ServiceLoader.load(IMsiApi.class, "StorageOverrideApi");
        return (StorageOverrideApi) apis.get(0);
    }

    private static IMsiContext context(List<Object> answers) {
        return (IMsiContext) Proxy.newProxyInstance(StorageOverrideApiTest.class.getClassLoader(),
                new Class<?>[]{IMsiContext.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSuccess")) {
                        answers.add(args[0]);
                    }
                    return null;
                });
    }
}
