/*
 * createLocator loads the one creator registered under the key, checks that it is an
 * MSCLocationLoader, and asks it for a locator on a fresh activity. Each test starts that locator
 * through LocationAdapter with a callback that stores the code and location. It then feeds loads
 * straight into a LocationLoadListener built on the same loader and config, so no real fix is
 * needed.
 */
package com.meituan.msc.modules.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.msc.modules.api.map.LocationApi;
import com.meituan.msc.modules.api.msi.env.LocationAdapter;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * MSC's locator comes from the ServiceLoader table (msc_location_loader_creator); MSI drives it
 * through LocationAdapter, and each load the SDK delivers reaches MSI's callback as an MsiLocation.
 */
@RunWith(RobolectricTestRunner.class)
public class MSCLocationLoaderTest {

    /**
     * Each entry is {status code, location} as given to the MSI callback. JUnit creates a new
     * instance per test, so the list starts empty each time.
     */
    private final List<Object[]> results = new ArrayList<>();

    private LocationApi createLocator(LocationLoaderConfig config) {
        List<MSCLocationLoaderCreator> creators =
                ServiceLoaderHelper.createAll(MSCLocationLoaderCreator.class, "msc_location_loader_creator");
        assertEquals(1, creators.size());
        assertTrue(creators.get(0) instanceof MSCLocationLoader);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return creators.get(0).createLocator(activity, config);
    }

    @Test
    public void aDeliveredLocationReachesMsi() {
        LocationLoaderConfig config = new LocationLoaderConfig();
        // The source and token are set so the delivered MsiLocation can be checked for the
        // config's token.
        config.source = LocationLoaderConfig.Source.map;
        config.token = "msc-test";
        LocationApi locator = createLocator(config);
        new LocationAdapter(locator).startLocation(
                (code, location, msg) -> results.add(new Object[]{code, location}), "gcj02");
        // Starting runs the SDK's own loader, which may answer at once on this host.
        results.clear();

        MtLocation fix = new MtLocation("gps");
        fix.setLatitude(31.2);
        fix.setLongitude(121.4);
        // Built on the same loader and config the adapter started, so its loads reach the stored
        // callback.
        LocationLoadListener listener = new LocationLoadListener((MSCLocationLoader) locator, config);
        listener.onLoadComplete(null, fix);

        // One callback is expected with status 0, coordinates copied within 1e-9, and the token
        // taken from the config.
        assertEquals(1, results.size());
        assertEquals(0, results.get(0)[0]);
        MsiLocation location = (MsiLocation) results.get(0)[1];
        assertEquals(31.2, location.latitude, 1e-9);
        assertEquals(121.4, location.longitude, 1e-9);
        assertEquals("msc-test", location.token);
    }

    /** No location is status 5; once stopped, later loads reach nobody. */
    @Test
    public void aMissingLocationFailsAndAStoppedLocatorIsSilent() {
        LocationLoaderConfig config = new LocationLoaderConfig();
        LocationApi locator = createLocator(config);
        LocationAdapter adapter = new LocationAdapter(locator);
        // This config sets no source or token, and the coordinate type here is wgs84.
        adapter.startLocation((code, location, msg) -> results.add(new Object[]{code, location}), "wgs84");
        results.clear();
        LocationLoadListener listener = new LocationLoadListener((MSCLocationLoader) locator, config);

        // A null location must give status 5 and a null MsiLocation.
        listener.onLoadComplete(null, null);
        assertEquals(1, results.size());
        assertEquals(5, results.get(0)[0]);
        assertNull(results.get(0)[1]);

        // After stopLocation, even a valid location must not add a result, so the count stays at
        // 1.
        adapter.stopLocation();
        listener.onLoadComplete(null, new MtLocation("gps"));
        assertEquals(1, results.size());
    }
}
