/*
 * Uses the same receiver set-up as DevToolHelperTest and also follows each receiver through to its
 * restart. Robolectric's ShadowProcess records process kills, and the main looper's fake clock is
 * moved in two steps to show the kill falls after 900 ms and no later than 1100 ms. A proxy
 * IAccountManager counts logouts, and the settings file and PoiManager's store id show what each
 * switch clears or keeps.
 */
package com.meituan.retail.devtools.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.app.AppPreferences;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * The developer tools' receivers, as initDevTools registers them on the application (nothing in
 * the tree calls it; the developer plugin it also starts is absent, which it survives): an
 * environment switch forgets the store and the app's settings, signs out and restarts; the
 * network-error debug switch is kept and restarts; a relaunch restarts a second later.
 */
@RunWith(RobolectricTestRunner.class)
public class DevToolReceiversTest {

    private Application app;
    private int logouts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MSCEnvHelper.setContext(app);
        AppConfig.getInstance().init(app, "main");
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("logout")) {
                        logouts++;
                    }
                    return null;
                }));
        DevToolHelper.initDevTools(app);
        // Clearing recorded kills after set-up makes wasKilled answer only for what the test's
        // broadcast causes. tearDown clears them again for the next test.
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void tearDown() {
        AppInitManager.getInstance().setAccountManager(null);
        // The store id outlives a single test; -1 is the value the environment-switch test expects
        // after it is cleared.
        PoiCache.setPoiId(-1L);
        ShadowProcess.clearKilledProcesses();
    }

    private SharedPreferences settings() {
        return app.getSharedPreferences("retail_app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Moves the fake clock 900 ms and requires no kill yet, then 200 ms more and requires the
     * kill. A restart posted with a 1000 ms delay passes; one at 500 ms fails the first check and
     * one at 1500 ms fails the second.
     */
    private boolean restartedAfterASecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        boolean early = ShadowProcess.wasKilled(Process.myPid());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return !early && ShadowProcess.wasKilled(Process.myPid());
    }

    @Test
    public void anEnvironmentSwitchForgetsTheStoreAndSettingsAndSignsOutBeforeRestarting() {
        PoiCache.setPoiId(1001L);
        AppPreferences.getInstance().putString("env", "test");

        app.sendBroadcast(new Intent("com.meituan.retail.env.switch"));
        // idle runs only work that is already due, so the receiver runs while the delayed restart
        // stays queued for restartedAfterASecond.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-1L, PoiManager.getInstance().getPoiId());
        assertFalse(settings().contains("env"));
        assertEquals(1, logouts);
        assertTrue(restartedAfterASecond());
    }

    @Test
    public void theNetworkErrorDebugSwitchIsKeptAndTheAppRestarts() {
        app.sendBroadcast(new Intent("com.meituan.retail.net.err.debug").putExtra("extra_net_err_debug", true));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(settings().getBoolean("net_err_debug", false));
        assertEquals(1, logouts);
        assertTrue(restartedAfterASecond());
    }

    @Test
    public void aRelaunchRestartsASecondLaterWithoutSigningOut() {
        app.sendBroadcast(new Intent("com.meituan.retail.relaunch"));
        shadowOf(Looper.getMainLooper()).idle();

        // Unlike both switches, a relaunch leaves the account untouched.
        assertEquals(0, logouts);
        assertTrue(restartedAfterASecond());
    }
}
