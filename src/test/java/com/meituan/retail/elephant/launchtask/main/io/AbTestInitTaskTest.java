/*
 * Starts the backend, sets up the app's network module on it as the launch does, runs
 * AbTestInitTask, and polls the shared store until the home-layout group has been written. The
 * assertions check that an ab_group_maicai_ key receives one of two strategy values and that
 * search_ranking stays empty. tearDown stops the backend and resets each singleton the setup
 * filled.
 */
package com.meituan.retail.elephant.launchtask.main.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.c.android.init.abtest.ABTestLoader;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.meituan.retail.stub.RetailBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The launch's A/B test task ("retail_v_abtest"): the strategies the backend (the local stand-in)
 * gives this device are kept, those of the app's own tests ("ab_group_maicai_" keys) only.
 */
@RunWith(RobolectricTestRunner.class)
public class AbTestInitTaskTest {
    private RetailBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = RetailBackend.start();
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        // The app's network module as the launch sets it up (NetworkInitTask), on the local backend.
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        AppInitManager.getInstance().setInterceptors(new NetworkConfig());
        new NetworkInitTask().init(app);
        Networks.defaultRetrofit = null;
        // What AppLauncher sets at start.
        AppInitManager.getInstance().setAbTest(new ABTestLoader());
    }

    @After
    public void tearDown() {
        backend.stop();
        AppInitManager.getInstance().setAbTest(null);
        AppInitManager.getInstance().setAppInfo(null);
        AppInitManager.getInstance().setInterceptors(null);
        Networks.defaultRetrofit = null;
    }

    @Test
    public void theDevicesStrategiesOfTheAppsOwnTestsAreKept() throws Exception {
        new AbTestInitTask().init(app);
        String layout = "";
        // Up to 200 rounds of idling the main looper and sleeping 25 ms, about 5 s in all; the
        // loop stops at the first non-empty value, and layout keeps the last read, so on timeout
        // the assertion message shows the empty value.
        for (int n = 0; n < 200 && (layout = StorageUtil.getSharedValue(app, "ab_group_maicai_home_layout")).isEmpty(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(layout, Arrays.asList("grid", "list").contains(layout));
        // A key without the ab_group_maicai_ prefix reads as the empty string.
        assertEquals("", StorageUtil.getSharedValue(app, "search_ranking"));
    }
}
