/*
 * Opens the store route map through the router with the target's coordinates and address as
 * extras, and checks what follows from locating. Before and after each test it stubs the account
 * manager and clears every cached location source, so no fix carries between tests. One test
 * grants location and feeds a GPS fix through the shadow LocationManager. It then expects the fix
 * in LocationCache and the error view as the route search's answer. The other test denies the
 * permission through the permission fragment and expects a toast, the error view and no cached
 * location.
 */
package com.meituan.retail.c.android.trade.order.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15603315905062142065331;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.core.android.poi.network.PoiLocator;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * The route map of a store (/order/map of the 2019-06 router table): it locates the device and plans the
 * walk and drive routes from there to the store.
 */
@RunWith(RobolectricTestRunner.class)
public class MapNegativeActivityTest extends BackendScreenTest {

    @Before
    public void setUp() throws Exception {
        // A dynamic proxy returns false for each boolean-returning method and null for every other
        // method, so the page's account queries get empty answers with no real account manager.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        resetLocation();
    }

    @After
    public void tearDown() throws Exception {
        resetLocation();
        AppInitManager.getInstance().setAccountManager(null);
    }

    /**
     * Clears LocationCache, PoiLocator's static locator and loader, and the factory's private
     * static masterLocator. A locator built in an earlier test would otherwise keep its state.
     */
    private static void resetLocation() throws Exception {
        LocationCache.getInstance().setLocation(null);
        PoiLocator.masterLocator = null;
        PoiLocator.loaderWrapper = null;
        Field master = MasterLocatorFactoryImpl.class.getDeclaredField("masterLocator");
        master.setAccessible(true);
        // The field is static, so the instance argument to set is null.
        master.set(null, null);
    }

    private static MapNegativeActivity open() {
        // Uses a different route table from the order routes; this one holds /order/map.
        new RouterMap15603315905062142065331().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putDouble("target_latitude", 31.2320);
        extras.putDouble("target_longitude", 121.4750);
        extras.putString("target_address", "1 Store Road");
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/order/map")).extras(extras).build());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MapNegativeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MapNegativeActivity.class, intent).setup().get();
    }

    /** The status frame's error view (the failed-request layout) is the one shown. */
    private static boolean showsError(MapNegativeActivity page) {
        ViewGroup frame = page.findViewById(R.id.map_sfl_content);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            // A child counts as the error view only while it is visible and contains the retry
            // button; other hidden children of the frame are skipped.
            if (child.getVisibility() == View.VISIBLE && child.findViewById(R.id.btn_net_request_retry) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fix becomes the route's start; the route search is AMap's online service, which no test
     * reaches, so its answer here is the failure: the error view.
     */
    @Test
    public void theDeviceIsLocatedAndTheRouteSearchAnswered() throws Exception {
        // Granting both permissions and enabling the manager and the GPS provider sends the page
        // down the locating path instead of the asking path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapNegativeActivity page = open();
        // Idling the main looper runs the page's posted startup work, so its location request is
        // registered before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2300);
        fix.setLongitude(121.4700);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        await(() -> showsError(page));

        // A latitude within 1e-6 of the simulated fix shows that the fix reached LocationCache.
        assertEquals(31.2300, LocationCache.getInstance().getLocation().getLatitude(), 1e-6);
        assertFalse(page.findViewById(R.id.map_negative_view).isShown());
    }

    /** Location refused: no locating, the error view and the toast saying why. */
    @Test
    public void refusedLocationShowsTheError() throws Exception {
        MapNegativeActivity page = open();
        shadowOf(Looper.getMainLooper()).idle();
        // The permission request lives in a framework fragment tagged "retail_permission_request".
        // Its result is delivered by hand because no system dialog answers under Robolectric.
        Fragment asking = page.getFragmentManager().findFragmentByTag("retail_permission_request");
        // Request code 1 with both location permissions denied.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        // Idling again runs the denial's posted handling before the toast and the frame are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(page.getString(R.string.trade_map_negative_error), ShadowToast.getTextOfLatestToast());
        assertTrue(showsError(page));
        // Nothing was located, so the cache cleared in setUp stays empty.
        assertNull(LocationCache.getInstance().getLocation());
    }
}
