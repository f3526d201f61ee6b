package com.meituan.msi.location;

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

import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.MsiLocationLoaderProvider;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.provider.LocationLoaderConfig;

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
 * The MSI location loader: MsiLocationLoaderProvider takes the creator the service-loader table
 * registers (MSILocationLoader), whose loader runs on the app's master locator and turns its fixes
 * into MSI locations.
 */
@RunWith(RobolectricTestRunner.class)
public class MsiLocationLoaderTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MsiEnvironment.setContext(app);
        java.lang.reflect.Field kept = MasterLocatorFactoryImpl.class.getDeclaredField("masterLocator");
        kept.setAccessible(true);
        kept.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static LocationLoaderConfig config() {
        LocationLoaderConfig config = new LocationLoaderConfig();
        config.token = "msi-test-token";
        config.source = LocationLoaderConfig.Source.map;
        return config;
    }

    @Test
    public void aPlatformFixReachesTheCallbackAsAnMsiLocation() {
        new MasterLocatorFactoryImpl().createMasterLocator(app, null, null, "", 2, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationLoader loader = new MsiLocationLoaderProvider().createProvider(activity, config());
        assertTrue(loader instanceof MSILocationLoader);

        final List<Object[]> results = new ArrayList<>();
        loader.startLocation((code, location, message) -> results.add(new Object[]{code, location, message}), "wgs84");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(31.2, 121.4));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(0, results.get(0)[0]);
        MsiLocation location = (MsiLocation) results.get(0)[1];
        assertEquals(31.2, location.latitude, 1e-6);
        assertEquals(121.4, location.longitude, 1e-6);

        // Stopped: a later fix is not delivered.
        loader.stopLocation();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(31.3, 121.5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }

    @Test
    public void withoutTheAppsMasterLocatorTheStartFailsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationLoader loader = new MsiLocationLoaderProvider().createProvider(activity, config());
        final List<Object[]> results = new ArrayList<>();
        loader.startLocation((code, location, message) -> results.add(new Object[]{code, location, message}), "wgs84");
        assertEquals(1, results.size());
        assertEquals(5, results.get(0)[0]);
        assertNotNull(results.get(0)[2]);
    }
}
