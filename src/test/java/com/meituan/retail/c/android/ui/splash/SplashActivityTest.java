/*
 * Drives the splash activity's permission flow under Robolectric, which records permission
 * requests instead of showing them. The first test fills the shared app settings, network setup
 * and a signed-out account so the launch can go on. It checks the request for the three launch
 * permissions under code 1, grants them and fine location, and replays the grant callback. It then
 * expects the main screen to start and the splash to finish. The second test grants the launch
 * permissions first and expects the location request under code 2.
 */
package com.meituan.retail.c.android.ui.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.client.android.utils.MainActivityProvider;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;

/**
 * The older start chain's support-library splash screen of ui/splash, opened through its manifest
 * entry (nothing in the tree starts it): it first asks for the launch permissions; once they and
 * location are granted, with no stored splash, it goes on to the main screen and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * assertArrayEquals compares element by element, so this array must list the names in the
     * order the splash requests them.
     */
    private static final String[] LAUNCH_PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * PageRenderUtils and AppInitManager keep static state that outlives a test; clearing it stops
     * the next test from seeing this one's context or account proxy.
     */
    @After
    public void tearDown() {
        PageRenderUtils.setAppContext(null);
        AppInitManager.getInstance().setAccountManager(null);
    }

    @Test
    public void itAsksForTheLaunchPermissionsThenGoesOnToTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PageRenderUtils.setAppContext(app);
        AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        // The app info and network settings the launch hands the home preload's locator.
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        AppInitManager.getInstance().setInterceptors(new NetworkConfig());
        new NetworkInitTask().init(app);
        // A signed-out user: the home preload's locator reads the account.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        // setup runs create, start and resume. The account proxy set just above answers every
        // boolean query with false and every other query with null, so the account reads as signed
        // out.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // With no dialog shown, the last recorded request is the only one made so far.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertArrayEquals(LAUNCH_PERMISSIONS, asked.requestedPermissions);
        // The system's permission screen is what shows; the splash goes nowhere yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // Once the permission screen's intent has been taken, nothing else has started: the splash
        // waits for the result.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Granting in the shadow application changes what later permission checks report; the
        // callback alone would not. Without the location grant the splash would ask for location
        // next, as the second test shows.
        shadowOf(app).grantPermissions(LAUNCH_PERMISSIONS);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // One result per name in LAUNCH_PERMISSIONS; results line up by index with the names
        // passed alongside.
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        splash.onRequestPermissionsResult(1, LAUNCH_PERMISSIONS, granted);

        // MainActivityProvider picks the main screen class at run time, so the test compares its
        // name rather than naming a class.
        assertEquals(MainActivityProvider.getMainActivityClass().getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * With the three launch permissions already held, the splash skips that request and asks for
     * fine and coarse location under request code 2.
     */
    @Test
    public void withTheLaunchPermissionsGrantedItAsksForLocation() {
        Application app = RuntimeEnvironment.getApplication();
        PageRenderUtils.setAppContext(app);
        AppConfig.getInstance().init(app, "main");
        MSCEnvHelper.setContext(app);
        shadowOf(app).grantPermissions(LAUNCH_PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                asked.requestedPermissions);
    }
}
