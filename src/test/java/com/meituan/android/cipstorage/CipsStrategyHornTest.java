/*
 * Runs the storage strategy as the app would: it writes a Horn config file, starts the config
 * server stub, initializes Horn and the storage environment, and backgrounds an activity so the
 * idle clean pass runs. A counting MapCleaner registered under "msc" records each map clean. The
 * test expects one map clean from the idle pass. It then waits until the strategy reports
 * one-touch clean enabled, calls MSI's clearAppAllStorage, and expects a second clean. mainIdle
 * and worker() drive the main looper and the storage worker looper by hand.
 */
package com.meituan.android.cipstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.common.horn.Horn;
import com.meituan.msi.addapter.storage.ClearAppAllStorageParam;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.storage.StorageOverrideApi;
import com.meituan.msi.context.IMsiContext;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.horn.HornConfigServer;

/**
 * The storage strategy as the app starts it: the controller's config is Horn's under
 * "cips_strategy_mt", registered on the idle clean's flush; the idle pass runs the map clean.
 */
@RunWith(RobolectricTestRunner.class)
public class CipsStrategyHornTest {
    private HornConfigServer server;

    @After
    public void tearDown() {
        // The server is null only if the test stopped before starting it. The horn.data property
        // is always cleared, so later tests do not read this file.
        if (server != null) {
            server.stop();
        }
        System.clearProperty("horn.data");
    }

    @Test
    public void hornStrategyTurnsOnTheOneTouchMapClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File data = File.createTempFile("horn", ".json");
        // Both switches are set to true: user_one_touch_clean_enabled and
        // mapEnableConfig.one_touch_clean_enable.
        Files.write(data.toPath(), ("{\"configs\":{\"cips_strategy_mt\":{\"user_one_touch_clean_enabled\":true,"
                + "\"mapEnableConfig\":{\"one_touch_clean_enable\":true}}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("horn.data", data.getPath());
        server = HornConfigServer.start();
        Horn.init(app);
        CIPSStrategy.enableStorageGovernance();
        new CIPSEnvironment().init(app);
        // The main thread goes idle first, then the worker runs whatever that queued, following
        // the same start-up order as the idle clean tests.
        mainIdle();
        worker().idle();
        AtomicInteger cleans = new AtomicInteger();
        // The counting cleaner is registered only after init, and its count starts at zero.
        ServiceRegistry.getInstance().services.put("msc", (MapCleaner) cleans::incrementAndGet);
        // Horn holds nothing yet: the defaults answer
        assertFalse(CIPSGlobals.strategy.isOneTouchCleanEnabled());

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        // Advances the worker clock by 3 s so the delayed idle clean comes due. Then main and
        // worker are idled again to finish the pass.
        worker().idleFor(Duration.ofSeconds(3));
        mainIdle();
        worker().idle();
        // the map clean ran in the idle pass (API 26 and above)
        assertEquals(1, cleans.get());
        // The idle pass stores the time of its last map clean under "clean.map" in the
        // "cips_idle_task" center.
        assertTrue(CIPStorageCenter.instance(app, "cips_idle_task", 2).getLong("clean.map", 0L) > 0);

        // Polls every 50 ms for up to 10 s, because the flag was still false just after init and
        // turns true only once Horn's config is in.
        long deadline = System.currentTimeMillis() + 10000;
        while (!CIPSGlobals.strategy.isOneTouchCleanEnabled() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(CIPSGlobals.strategy.isOneTouchCleanEnabled());

        // the one-touch clean (MSI's clearAppAllStorage) now reaches the map cleaner too
        StorageOverrideApi api = (StorageOverrideApi) ServiceLoader.load(IMsiApi.class, "StorageOverrideApi").get(0);
        // The MSI context is a dynamic proxy that answers every call with null.
        api.clearAppAllStorage(new ClearAppAllStorageParam(), (IMsiContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IMsiContext.class}, (proxy, method, args) -> null));
        // The worker is idled so that any clean the API queued there has run before the count is
        // checked.
        worker().idle();
        assertEquals(2, cleans.get());
    }

    private static void mainIdle() {
        // Posting an empty runnable gives the main looper a message, and idle() then runs
        // everything queued on it.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowLooper worker() {
        // Reaches the storage worker's looper through the HandlerIdleScheduler that
        // CIPSGlobals.executor holds after init.
        return shadowOf(((HandlerIdleScheduler) CIPSGlobals.executor).handler.getLooper());
    }
}
