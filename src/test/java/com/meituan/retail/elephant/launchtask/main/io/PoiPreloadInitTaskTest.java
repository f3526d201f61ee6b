/*
 * Runs the store task against the backend with a simulated GPS fix and checks the store and
 * location singletons it fills. The backend is started once per class. setUp rebuilds a signed-out
 * account proxy, the network module and the location permissions and provider, and
 * resetStoreAndLocation clears the store request, the store, the cached location and the locator
 * statics both before and after each test. locateAt runs the task, feeds it a fix and waits
 * through await for the request's status; the tests then read PoiManager2 and LocationCache.
 */
package com.meituan.retail.elephant.launchtask.main.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.android.poi.PoiManager;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.core.android.poi.network.PoiLocator;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.meituan.retail.stub.RetailBackend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

/**
 * The launch's store task ("retail_v_store"): it locates the device through the location SDK's
 * loader over Android's location service, asks the backend (the local stand-in) for the store
 * serving the fix and the fix's city, and keeps the store the answer names.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiPreloadInitTaskTest {
    private static RetailBackend backend;
    private Application app;
    private LocationManager locationManager;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = RetailBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app, "main");
        // The proxy answers FALSE to every boolean method and null to everything else, so the task
        // sees a signed-out user.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        // The app's network module as the launch sets it up (NetworkInitTask), on the local backend.
        MSCEnvHelper.setContext(app);
        AppInitManager.getInstance().setAppInfo(new com.meituan.retail.app.android.init.AppConfig(app));
        AppInitManager.getInstance().setInterceptors(new NetworkConfig());
        new NetworkInitTask().init(app);
        Networks.defaultRetrofit = null;
        // Reset before each test as well as after it, so state left by an earlier failing test
        // cannot reach this one.
        resetStoreAndLocation();
        // A device with location on and the permission given.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() throws Exception {
        resetStoreAndLocation();
        AppInitManager.getInstance().setAccountManager(null);
        AppInitManager.getInstance().setAppInfo(null);
        AppInitManager.getInstance().setInterceptors(null);
        Networks.defaultRetrofit = null;
    }

    /** The store request and the location SDK's master locator outlive a test (and its Application). */
    private static void resetStoreAndLocation() throws Exception {
        PoiManager.getInstance().reset();
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        PoiManager2.getInstance().setPoiKey(null);
        LocationCache.getInstance().setLocation(null);
        PoiLocator.masterLocator = null;
        PoiLocator.loaderWrapper = null;
        // The factory's private static masterLocator is cleared through reflection; set(null,
        // null) writes the static field.
        Field master = MasterLocatorFactoryImpl.class.getDeclaredField("masterLocator");
        master.setAccessible(true);
        master.set(null, null);
    }

    /** Runs the task as the launch does, then the device gets a fix; waits for the request to end. */
    private void locateAt(double latitude, double longitude) throws InterruptedException {
        new PoiPreloadInitTask().init(app);
        // Runs what the task posted to the main looper before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // A 10 m accuracy and the current time are set on the fix.
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // Waits for status 2, which the no-store test asserts as the request's final status.
        await(() -> PoiManager.getInstance().currentRequest.getStatus() == 2);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s; on timeout it returns without failing, so the
        // assertions that follow report the failure.
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void aFixInAStoresRangeChoosesThatStoreAndTheFixGetsItsCity() throws Exception {
        locateAt(31.2320, 121.4750);

        PoiEntity store = PoiManager2.getInstance().getStoreEntity();
        assertEquals(1001, store.getPoiId());
        assertEquals("Shanghai", store.getCityName());
        // The fix's city is checked in a second wait, with city id 310100, after the store has
        // been read.
        await(() -> LocationCache.getInstance().getLocation() != null
                && LocationCache.getInstance().getLocation().getCityId() == 310100);
        RetailLocation located = LocationCache.getInstance().getLocation();
        assertEquals("Shanghai", located.getCityName());
        assertTrue(located.isInServiceArea());
        assertEquals(31.2320, located.getLatitude(), 1e-6);
    }

    @Test
    public void aFixOutOfEveryStoresRangeLeavesNoStore() throws Exception {
        // A fix that none of the backend's stores cover.
        locateAt(39.9042, 116.4074);

        // Located, asked, and answered with no store: the request ends failed and no store is kept.
        assertEquals(39.9042, LocationCache.getInstance().getLocation().getLatitude(), 1e-6);
        assertEquals(2, PoiManager.getInstance().currentRequest.getStatus());
        // A failed request is one with a nonzero error code; no valid store is kept.
        assertTrue(PoiManager.getInstance().currentRequest.getErrorCode() != 0);
        assertFalse(PoiManager2.getInstance().getStoreEntity().isPoiValid());
    }
}
