/*
 * Registers the developer-tool receivers with initDevTools on the Robolectric application, sends
 * broadcasts to them and drains the main looper so each onReceive has run before the asserts. An
 * IAccountManager proxy counts logout calls, so each test can check that a switch signs out
 * exactly once. The retail_app_preferences file and the store id are read back to see what the
 * receivers kept or cleared. tearDown resets the account manager and AppConfig because both are
 * singletons shared by every test.
 */
package com.meituan.retail.devtools.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.core.android.poi.base.PoiCache;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Proxy;

/**
 * The developer tools' receivers, as initDevTools registers them: the network-error switch is
 * stored and the app signs out to restart; an environment switch also forgets the store and the
 * app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DevToolHelperTest {
    private Application app;
    private int logouts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app context and the settings store, as the launch sets them up.
        MSCEnvHelper.setContext(app);
        AppConfig.getInstance().init(app, "main");
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAccountManager.class}, (proxy, method, args) -> {
                    // Only logout is counted; every other call is ignored.
                    logouts += method.getName().equals("logout") ? 1 : 0;
                    // A proxy that returns null for a primitive boolean result makes the caller
                    // fail on unboxing, so boolean methods get false and all others get null.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        DevToolHelper.initDevTools(app);
    }

    @After
    public void tearDown() {
        AppInitManager.getInstance().setAccountManager(null);
        AppConfig.getInstance().init(null, null);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Robolectric queues the broadcast on the main looper; idle runs the receiver before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void netErrorSwitchIsStoredAndTheAppSignsOut() {
        send(new Intent("com.meituan.retail.net.err.debug").putExtra("extra_net_err_debug", true));

        assertTrue(app.getSharedPreferences("retail_app_preferences", Context.MODE_PRIVATE)
                .getBoolean("net_err_debug", false));
        assertEquals(1, logouts);
    }

    @Test
    public void environmentSwitchForgetsStoreAndSettings() {
        PoiCache.setPoiId(42L);
        app.getSharedPreferences("retail_app_preferences", Context.MODE_PRIVATE).edit().putString("k", "v").commit();

        send(new Intent("com.meituan.retail.env.switch"));

        assertFalse(PoiManager.getInstance().hasPoiId());
        assertFalse(app.getSharedPreferences("retail_app_preferences", Context.MODE_PRIVATE).contains("k"));
        assertEquals(1, logouts);
    }

    /** Only the app itself can send to the receivers: each is registered not exported. */
    @Test
    public void theReceiversAreNotOpenToOtherApps() {
        int found = 0;
        // Receivers are matched by their enclosing class, so only those declared inside
        // DevToolHelper count. Three are expected, and each must carry the RECEIVER_NOT_EXPORTED
        // bit in its flags.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver.getClass().getEnclosingClass() == DevToolHelper.class) {
                found++;
                assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapper.flags & Context.RECEIVER_NOT_EXPORTED);
            }
        }
        assertEquals(3, found);
    }
}
