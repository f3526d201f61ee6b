/*
 * Starts the keqing SDK as its host does, with the host's pay provider and Horn, after storing a
 * project config in Horn's storage under kq_project_config. The first test waits on
 * PayKeqingInitializer.initialized, then checks test mode, the parsed polling minutes and the
 * polling subscription. The second test sets the static KQHornManager.currentConfig directly and
 * refreshes polling. State lives in static fields that outlive a test, so each test ends with a
 * refreshPolling call after its checks.
 */
package com.meituan.android.paykeqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paykeqing.core.action.PollingScheduler;
import com.meituan.android.paykeqing.horn.KQHornConfig;
import com.meituan.android.paykeqing.horn.KQHornManager;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The keqing SDK as its host starts it, after Horn and the pay modules: the project config Horn holds, once
 * it arrives, turns the SDK's test mode on (the SDK starts) and starts its polling.
 */
@RunWith(RobolectricTestRunner.class)
public class PayKeqingEnvTest {

    @Test
    public void theHornConfigStartsTheSdkAndItsPolling() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MTPayConfig.config(app, new PayProviderImpl(app));
        Horn.init(app);
        // The config is written before PayKeqingEnv.init, so it is already in Horn's "horn"
        // storage when the SDK reads it. It turns on test mode and polling, with project p1 every
        // 5 minutes.
        CIPStorageCenter.instance(app, "horn", CIPStorageCenter.MODE_MULTI_PROCESS).setString("kq_project_config",
                "{\"keqing_test\":true,\"enable_polling\":true,\"polling_configs\":[{\"project_id\":\"p1\",\"polling_time\":5}]}");
        PayKeqingEnv.init(app, new Provider());
        // Checks up to 300 times with 10 ms sleeps, about 3 s, idling the main looper each round
        // so that posted work can run. The assertion after the loop fails if initialization never
        // finished.
        for (int i = 0; i < 300 && !PayKeqingInitializer.initialized; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(PayKeqingInitializer.initialized);
        assertTrue(KQHornManager.isTestMode());
        assertEquals(5, KQHornManager.getConfig().getPollingConfigMap().get("p1").getPollingTimeMinute());
        assertNotNull(PollingScheduler.pollingSubscription);
        // Refreshing once more after the checks covers a refresh while polling is already running.
        PollingScheduler.refreshPolling();
    }

    @Test
    public void aSecondHornConfigKeepsThePollingRunning() {
        KQHornManager.currentConfig = new Gson().fromJson(
                "{\"enable_polling\":true,\"polling_configs\":[{\"project_id\":\"p1\",\"polling_time\":5}]}", KQHornConfig.class);
        // Two refreshes in a row with the same config must still leave a subscription in place.
        PollingScheduler.refreshPolling();
        PollingScheduler.refreshPolling();
        assertNotNull(PollingScheduler.pollingSubscription);
        // The static config is reset to null and refreshed, so the next test does not inherit this
        // one's polling config.
        KQHornManager.currentConfig = null;
        PollingScheduler.refreshPolling();
    }

    /**
     * Fixed app values for the SDK; the login observer is ignored.
     */
    private static final class Provider implements PayKeqingEnv.AppInfoProvider {
        @Override public String getAppName() { return "app"; }
        @Override public String getAppVersionName() { return "1.0"; }
        @Override public void handleLoginObserver(PayKeqingEnv.LoginObserver observer) { }
        @Override public String getPlatform() { return "android"; }
        @Override public String getCityId() { return "1"; }
        @Override public String getUuid() { return "uuid"; }
        @Override public String getUserToken() { return ""; }
        @Override public String getUserId() { return "42"; }
        @Override public String getChannel() { return "test"; }
        @Override public String getOsVersion() { return "15"; }
        @Override public String getPaySDKVersion() { return "9.9.9"; }
    }
}
