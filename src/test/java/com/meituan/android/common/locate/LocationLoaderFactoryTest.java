/*
 * Drives LocationLoaderFactory loaders with fixes simulated through Robolectric's LocationManager
 * shadow and checks how each strategy delivers them. A normal loader hands its listener only the
 * first fix. A timer loader keeps delivering until stopLoading. A normal loader started while the
 * master locator holds a recent fix gets that same object at once. All loaders share one
 * MasterLocator from MasterLocatorFactoryImpl, whose static field is first reset by reflection.
 * Idling the main looper is what lets the queued location callbacks run between steps.
 */
package com.meituan.android.common.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.loader.content.Loader;
import androidx.test.core.app.ApplicationProvider;

import com.meituan.android.common.locate.loader.LoadConfigImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationLoaderFactoryTest {

    /**
     * Builds a GPS fix with 10 m accuracy, stamped with the current wall-clock and
     * elapsed-realtime times, so each fix is as new as the moment it is made.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void loadersDeliverPlatformFixesByStrategy() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // the master locator is kept once made: drop one an earlier test made for its own application
        java.lang.reflect.Field kept = MasterLocatorFactoryImpl.class.getDeclaredField("masterLocator");
        kept.setAccessible(true);
        kept.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        MasterLocator master = new MasterLocatorFactoryImpl().createMasterLocator(app, null, null, "", 2, 0);
        // createMasterLocator stores the locator it makes, so the static getter returns the same
        // object.
        assertSame(master, MasterLocatorFactoryImpl.getMasterLocator());

        LoadConfigImpl config = new LoadConfigImpl();
        config.set("locationTimeout", "5000");
        LocationLoaderFactory factory = new LocationLoaderFactory(master);
        final List<MtLocation> normal = new ArrayList<>();
        Loader<MtLocation> loader = factory.createMtLocationLoader(app, LocationLoaderFactory.LoadStrategy.normal, config);
        loader.registerListener(0, (l, data) -> normal.add(data));
        loader.startLoading();

        shadowOf(lm).simulateLocation(fix(31.2, 121.4));
        // Idling the main looper runs the queued location callbacks; until then the listener has
        // seen nothing.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lm).simulateLocation(fix(31.3, 121.5));
        shadowOf(Looper.getMainLooper()).idle();
        // normal delivers the first fix only; with no listener left the providers stop
        assertEquals(1, normal.size());
        assertEquals(31.2, normal.get(0).getLatitude(), 1e-9);
        assertEquals(31.2, master.getLastMtLocation().getLatitude(), 1e-9);

        // timer keeps delivering; a fresh cached fix is not handed to it as a new one
        final List<MtLocation> timer = new ArrayList<>();
        Loader<MtLocation> timerLoader = factory.createMtLocationLoader(app, LocationLoaderFactory.LoadStrategy.timer, config);
        timerLoader.registerListener(1, (l, data) -> timer.add(data));
        timerLoader.startLoading();
        shadowOf(lm).simulateLocation(fix(31.4, 121.6));
        // providers run with a 1 s minimum interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(lm).simulateLocation(fix(31.5, 121.7));
        shadowOf(Looper.getMainLooper()).idle();
        // The two fixes sent after the timer loader started, 31.4 and 31.5, are the two
        // deliveries; the cached 31.2 fix was not added.
        assertEquals(2, timer.size());
        timerLoader.stopLoading();
        // After stopLoading a further fix adds nothing to the timer list.
        shadowOf(lm).simulateLocation(fix(31.6, 121.8));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, timer.size());

        // a new normal loader gets the recent last fix at once
        final List<MtLocation> cached = new ArrayList<>();
        Loader<MtLocation> second = factory.createMtLocationLoader(app, LocationLoaderFactory.LoadStrategy.normal, config);
        second.registerListener(2, (l, data) -> cached.add(data));
        second.startLoading();
        // Delivered during startLoading, before any new fix is simulated. The value is 31.5, not
        // 31.6, because no loader was listening when 31.6 was sent.
        assertEquals(1, cached.size());
        assertEquals(31.5, cached.get(0).getLatitude(), 1e-9);
        // Reference equality: the loader hands over the master locator's own object.
        assertTrue(cached.get(0) == master.getLastMtLocation());
    }
}
