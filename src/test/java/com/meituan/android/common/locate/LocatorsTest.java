/*
 * Checks two location paths against Robolectric's LocationManager, after setting ContextProvider
 * and granting fine and coarse location. The first test fills SystemLocationCache from a preset
 * last-known network fix. A MasterLocatorImpl holding only the GearsLocator then answers a
 * listener with a fix tagged TYPEGEAR. The listener releases a latch because that answer may come
 * after addListener returns. The second test runs LocatorInitializer on a new master and adds a
 * listener that starts GPS. It checks that a simulated GPS fix arrives tagged TYPEGPS and that
 * removing the listener stops GPS.
 */
package com.meituan.android.common.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.meituan.android.common.locate.cache.SystemLocationCache;
import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.locator.SystemLocator;
import com.meituan.android.common.locate.locator.LocatorEvent;
import com.meituan.android.common.locate.provider.ContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LocatorsTest {

    /**
     * Network-provider fix with 30 m accuracy, stamped now; the second test reuses it for GPS by
     * changing its provider.
     */
    private static Location networkFix(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * The system cache reads the platform's last fix through the privacy location provider; with
     * none it gives null. The Gears locator added to the master locator answers a listener from
     * that cached fix, tagged as a Gears fix.
     */
    @Test
    public void gearsLocatorAnswersFromTheCachedNetworkFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        SystemLocationCache cache = SystemLocationCache.getInstance(app);
        // Before a last-known fix is set, the cache gives null for the network provider.
        assertNull(cache.getSystemLocation(LocationManager.NETWORK_PROVIDER));
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, networkFix(39.9, 116.4));
        assertEquals(39.9, cache.getSystemLocation(LocationManager.NETWORK_PROVIDER).getLatitude(), 1e-9);

        MasterLocatorImpl master = new MasterLocatorImpl(app);
        master.addLocator(GearsLocator.getInstance(app));
        final AtomicReference<MtLocationInfo> got = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);
        // Filters on the locator type extra, so only Gears-tagged fixes set the result and release
        // the latch.
        master.addListener(info -> {
            if (info.location.getExtras() != null
                    && info.location.getExtras().getInt(LocatorEvent.TYPE, -1) == LocatorEvent.TYPEGEAR) {
                got.set(info);
                latch.countDown();
            }
            return false;
        }, false, false);
        // Fails if no Gears fix arrives within 5 s.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertNotNull(got.get());
        // Longitude 116.4 matches the cached network fix, and the master keeps the Gears answer as
        // its last location.
        assertEquals(116.4, got.get().location.getLongitude(), 1e-9);
        assertEquals(116.4, master.getLastMtLocation().getLongitude(), 1e-9);
    }

    /**
     * The locator start-up adds the GPS, Gears, NLP and GMS sources the config allows (all by
     * default); a listener that needs GPS starts the GPS source, whose fixes arrive tagged as GPS
     * fixes, and removing the last listener stops it.
     */
    @Test
    public void locatorInitializerJoinsTheGpsSource() {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        MasterLocatorImpl master = new MasterLocatorImpl(app);
        LocatorInitializer.initializeLocators(master, app, null);

        final List<Integer> types = new ArrayList<>();
        MtLocationInfo.MtLocationInfoListener listener = info -> {
            if (info.location.getExtras() != null) {
                types.add(info.location.getExtras().getInt(LocatorEvent.TYPE, -1));
            }
            return false;
        };
        // Unlike the first test's false, false, this passes true as the last argument, and GPS is
        // running right after the call.
        master.addListener(listener, false, true);
        assertTrue(SystemLocator.getInstance().isGpsRunning());
        Location gps = networkFix(31.2, 121.4);
        // Relabelled as a GPS fix so the shadow delivers it to GPS-provider listeners.
        gps.setProvider(LocationManager.GPS_PROVIDER);
        shadowOf(lm).simulateLocation(gps);
        // Runs the pending main-looper callbacks so the fix reaches the listener before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(types.contains(LocatorEvent.TYPEGPS));
        assertEquals(31.2, master.getLastMtLocation().getLatitude(), 1e-9);

        master.removeListener(listener);
        // With its only listener removed, the GPS source stops.
        assertTrue(!SystemLocator.getInstance().isGpsRunning());
    }
}
