/*
 * Runs RefreshPoiJsHandler against a simulated GPS fix and checks which store it reports to the
 * page. setUp installs a proxy account manager, resets the store and location singletons, grants
 * location permissions and enables the GPS provider on the shadow LocationManager. tearDown resets
 * the same singletons. refreshAt builds a handler with a recording JsHost, runs exec, drains the
 * main looper, then pushes one fix and waits for the first script.
 */
package com.meituan.retail.c.android.newhome.newmain.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.core.android.poi.network.PoiLocator;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A page's "zhangyu.refreshPoi" (no handler table names it): the handler has the device located
 * again and answers the page with the store serving the fix; a fix no store serves answers the
 * failure.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshPoiJsHandlerTest extends BackendScreenTest {
    /**
     * Answers loaded by the handler; each test expects exactly one.
     */
    private final List<String> scripts = new ArrayList<>();
    /**
     * Taken from the test's Application in setUp, so refreshAt simulates the fix on the same
     * service setUp enabled.
     */
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        // A dynamic proxy stands in for the account manager: any boolean method answers false and
        // every other method returns null. Only boolean and reference return types are covered
        // this way.
        AppInitManager.getInstance().setAccountManager((IAccountManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccountManager.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        // Clears anything an earlier test left in the singletons before a location is requested.
        resetStoreAndLocation();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() throws Exception {
        resetStoreAndLocation();
        AppInitManager.getInstance().setAccountManager(null);
    }

    /** The store and the location SDK's master locator outlive a test (and its Application). */
    private static void resetStoreAndLocation() throws Exception {
        // Back to the default entity, so a store found by one test is not already set for the
        // next.
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
        LocationCache.getInstance().setLocation(null);
        PoiLocator.masterLocator = null;
        PoiLocator.loaderWrapper = null;
        // The factory keeps its master locator in a private static field, so reflection clears it;
        // a static field is set with null as the instance.
        Field master = MasterLocatorFactoryImpl.class.getDeclaredField("masterLocator");
        master.setAccessible(true);
        master.set(null, null);
    }

    private void refreshAt(double latitude, double longitude) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshPoiJsHandler handler = new RefreshPoiJsHandler();
        handler.setJsHost(new JsHost() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public String getUrl() {
                return "https://page.example/";
            }

            @Override
            public void loadJs(String script) {
                scripts.add(script);
            }
        });
        handler.setJsBean(new JsBean("zhangyu.refreshPoi", "{}", "1"));
        handler.exec();
        // Lets exec's main-thread work run before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Accuracy and a current timestamp are set explicitly, because a Location built this way
        // has no accuracy and a zero time.
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // The answer comes after the location callback and the store lookup, so the test waits
        // until the first script arrives.
        await(() -> !scripts.isEmpty());
    }

    @Test
    public void aFixInAStoresRangeAnswersThatStore() throws InterruptedException {
        // These coordinates are expected to fall in the range of the store with poiId 1001, which
        // the answer must carry with success.
        refreshAt(31.2320, 121.4750);
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("\"poiId\":1001"));
        assertTrue(scripts.get(0), scripts.get(0).contains("success"));
    }

    @Test
    public void aFixNoStoreServesAnswersTheFailure() throws InterruptedException {
        // Coordinates expected to lie outside every store's range, so the page gets a fail answer.
        refreshAt(39.9042, 116.4074);
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("fail"));
    }
}
