/*
 * Sets up the app config, MSC context, app info and network interceptors. It then runs the network
 * init and the activation report task, and polls the retry flag in the default PreferenceStore.
 * The task runs twice: first with no backend, expecting the flag to stay set, then with
 * RetailBackend started, expecting it cleared.
 */
package com.meituan.retail.startup.android.launchtask.homeready.io;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.app.PreferenceStore;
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

/**
 * The home-ready activation report ("retail_v_appinfo_report"): a first install reports itself to
 * the backend (the local stand-in) once; the retry flag stays set until a report is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoReportTaskTest {
    private static final String RETRY = "com.meituan.retail.v.android.asa_report";
    private RetailBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        AppInitManager.getInstance().setInterceptors(new NetworkConfig());
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        AppInitManager.getInstance().setAppInfo(null);
        AppInitManager.getInstance().setInterceptors(null);
        // Networks.defaultRetrofit is shared static state; nulling it keeps an instance built
        // during this test out of the next one.
        Networks.defaultRetrofit = null;
    }

    private boolean runTaskAndWaitForRetry(boolean expected) throws InterruptedException {
        // The app's network module as the launch sets it up (NetworkInitTask).
        new NetworkInitTask().init(app);
        Networks.defaultRetrofit = null;
        new AppInfoReportTask().init(app);
        // The loop polls up to 200 times, 25 ms apart (about 5 seconds), and idles the main looper
        // each time so posted callbacks run. A missing key reads as !expected, so an unwritten
        // flag keeps it waiting. On timeout the last value, which differs from expected, is
        // returned and the caller's assertion fails.
        boolean retry = !expected;
        for (int n = 0; n < 200 && (retry = PreferenceStore.getDefault().getBoolean(RETRY, !expected)) != expected; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return retry;
    }

    @Test
    public void aFailedReportIsRetriedOnTheNextStartUntilTheBackendTakesIt() throws Exception {
        // No backend answering: the report fails and the next start tries again.
        System.setProperty(NetworkConfig.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        assertTrue(runTaskAndWaitForRetry(true));

        backend = RetailBackend.start();
        assertFalse(runTaskAndWaitForRetry(false));
    }
}
