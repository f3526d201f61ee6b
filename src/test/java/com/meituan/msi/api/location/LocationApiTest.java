/*
 * Each test starts with a master locator built in setUp. The static one kept by
 * MasterLocatorFactoryImpl is dropped by reflection first, and again in tearDown, so no fix or
 * listener carries over between tests. Location permissions are granted before the locator is
 * created. simulate pushes a GPS fix into the shadow location manager and drains the main looper,
 * so work posted there is done before the assertions. The event container records onLocationChange
 * events in order, so the test can count them before and after stopping.
 */
package com.meituan.msi.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.location.api.GetCacheLocationResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The default table's location APIs through the MSI bridge: getLocation answers the master
 * locator's next fix, the updates send each fix as onLocationChange until stopped, and
 * getCacheLocationSync answers the locate cache's fix.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationApiTest {
    private Application app;
    private Activity activity;

    /** A container whose event dispatcher keeps what reaches the page. */
    static final class EventContainer extends TestContainer implements EventDispatcher {
        /**
         * Each entry pairs the event name with its payload, in dispatch order.
         */
        final List<Object[]> events = new ArrayList<>();

        EventContainer(Activity activity) {
            super(activity);
        }

        @Override
        public EventDispatcher getEventDispatcher() {
            return this;
        }

        @Override
        public void dispatchEvent(String event, Object data) {
            events.add(new Object[]{event, data});
        }

        @Override
        public void dispatchEvent(String scope, String event, Object data) {
            events.add(new Object[]{event, data});
        }

        @Override
        public void dispatchEvent(BroadcastEvent event) {
        }

        @Override
        public void dispatchJsonEvent(String event, String json) {
        }
    }

    private static void dropMasterLocator() throws Exception {
        // masterLocator is a private static field, so it is cleared by reflection; set with a null
        // target writes the static value.
        java.lang.reflect.Field kept = MasterLocatorFactoryImpl.class.getDeclaredField("masterLocator");
        kept.setAccessible(true);
        kept.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MsiEnvironment.setContext(app);
        dropMasterLocator();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Creates the locator the APIs use in this test, after the old one is dropped and the
        // permissions are granted.
        new MasterLocatorFactoryImpl().createMasterLocator(app, null, null, "", 2, 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        dropMasterLocator();
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    private void simulate(double lat, double lng) {
        // A GPS fix with 10 m accuracy, stamped with the current wall-clock and elapsed-realtime
        // times.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getLocationAnswersTheNextFixInTheAskedCoordinates() {
        JsonObject args = new JsonObject();
        args.addProperty("type", "wgs84");
        // wgs84 asks for the coordinates as measured, so the answer must match the simulated fix
        // to within 1e-6.
        TestContainer container = new TestContainer(activity).call("default", "getLocation", args);
        // The call waits for a fix; result is set only after simulate delivers one.
        simulate(31.2, 121.4);
        GetLocationResponse answer = (GetLocationResponse) container.result;
        // The error message serves as the assertion's message, so a failed call shows why result
        // is null.
        assertNotNull(container.errorMsg, answer);
        assertEquals(31.2, answer.latitude, 1e-6);
        assertEquals(121.4, answer.longitude, 1e-6);
        assertNotNull(answer._mt);

        // The master locator keeps the fix: the cached location answers it too.
        TestContainer cached = new TestContainer(activity).call("default", "getCacheLocationSync", args);
        GetCacheLocationResponse last = (GetCacheLocationResponse) cached.result;
        assertNotNull(cached.errorMsg, last);
        assertEquals(31.2, last.latitude, 1e-6);
    }

    @Test
    public void updatesSendEachFixUntilStopped() {
        EventContainer container = new EventContainer(activity);
        // Started with empty arguments, so no coordinate type is given.
        container.call("default", "startLocationUpdate", new JsonObject());
        assertTrue(container.errorMsg == null);
        simulate(31.2, 121.4);
        // One fix gives exactly one event.
        assertEquals(1, container.events.size());
        assertEquals("onLocationChange", container.events.get(0)[0]);
        // gcj02 shifts a fix within China.
        assertTrue(((GetLocationResponse) container.events.get(0)[1]).latitude != 31.2);

        container.call("default", "stopLocationUpdate", new JsonObject());
        simulate(31.3, 121.5);
        // After the stop, a new fix adds nothing, so the count stays at 1.
        assertEquals(1, container.events.size());
    }
}
