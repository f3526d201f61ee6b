/*
 * Runs MallGuardTask on a Robolectric app that subclasses the start-up engine's application.
 * Before the task runs, a launch defender is inited and the account manager is replaced by a proxy
 * whose user id is "42". After two init calls, the test polls the defender's shared preferences
 * for device_level, then checks that it and the user id were written. tearDown puts back the
 * account manager, the defender instance and MetricsUtils.backgroundState, which are static and
 * outlive a single test.
 */
package com.meituan.retail.c.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.aurora.AuroraApplication;
import com.meituan.metrics.LaunchDefender;
import com.meituan.metrics.MetricsUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.common.android.utils.MallMetricsDefender;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/**
 * MallGuardTask (a start-up task no launch list names), run once on an app of the start-up
 * engine with the launch defender started: its creator hands the defender the signed-in user and
 * the device's level, which the defender keeps for its next launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MallGuardTaskTest.Host.class)
public class MallGuardTaskTest {

    /** An app of the start-up engine, as the shell's application is. */
    public static class Host extends AuroraApplication<Host> {
        @Override
        protected void attachBaseContext(Context base) {
            // Binds the engine app to the base context Robolectric attaches it with;
            // onApplicationCreate below does nothing here.
            attachApplication(base);
        }

        @Override
        public void onApplicationCreate() {
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MSCEnvHelper.setContext(app);
        // The proxy answers getUserIdAsString with "42" and every other method with null. An
        // interface method with a primitive return type would therefore throw when called.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class},
                (proxy, method, args) -> method.getName().equals("getUserIdAsString") ? "42" : null));
        // backgroundState is set to 0 before the defender is inited and is restored to
        // Integer.MAX_VALUE in tearDown.
        MetricsUtils.backgroundState = 0;
        LaunchDefender.getInstance().init(app, new MallMetricsDefender(app));
    }

    @After
    public void tearDown() {
        AppInitManager.getInstance().setAccountManager(null);
        LaunchDefender.instance = null;
        MetricsUtils.backgroundState = Integer.MAX_VALUE;
    }

    @Test
    public void theGuardHandsTheDefenderTheUserAndTheDeviceLevel() throws Exception {
        MallGuardTask task = new MallGuardTask();
        task.init(app);
        // Init runs twice, and the test checks only that the values end up stored, not how many
        // times they were written.
        task.init(app);

        SharedPreferences kept = app.getSharedPreferences("sp_lch_defend_global_unique_v1", Context.MODE_PRIVATE);
        // Waits for the key for at most 100 × 50 ms = 5 s. If it never appears, the assertNotNull
        // below fails.
        for (int n = 0; n < 100 && !kept.contains("device_level"); n++) {
            Thread.sleep(50);
        }
        assertNotNull(kept.getString("device_level", null));
        // "42" is the value the setUp proxy returns for getUserIdAsString.
        assertEquals("42", kept.getString("user_id", null));
    }
}
