/*
 * Writes one GPS_GEO GearsInfo through LocationDbManager.addInfo2DB and reads it back with
 * requestGearsCache. The entry is a fix at 39.9, 116.4 with its base32 geohash. The read callback
 * receives two lists, which the test merges. It checks that exactly one entry comes back with the
 * stored longitude and geohash. The size check runs right after the call, so it relies on the
 * callback having run before requestGearsCache returns.
 */
package com.meituan.android.common.locate.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.GearsInfo;
import com.meituan.android.common.locate.model.Geohash;
import com.meituan.android.common.locate.provider.ContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationDbManagerTest {

    /** A reverse-geocoded fix written to the Gears database is handed back to the cache's load callback. */
    @Test
    public void storedGeoFixIsLoadedBackThroughTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.setContext(app);
        LocationDbManager db = new LocationDbManager(app);
        MtLocation fix = new MtLocation("gps");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        GearsInfo info = new GearsInfo();
        info.setGearsType(GearsInfo.GearsType.GPS_GEO);
        info.setLocation(fix);
        // The geohash is computed from the same coordinates as the fix, so the stored hash and
        // location agree.
        info.setGeoHash(Geohash.from(39.9, 116.4).toBase32String());
        db.addInfo2DB(info, null);

        final List<GearsInfo> loaded = new ArrayList<>();
        db.requestGearsCache((gears, geo) -> {
            loaded.addAll(gears);
            loaded.addAll(geo);
        });
        // One entry across both lists: the single stored info comes back once.
        assertEquals(1, loaded.size());
        assertNotNull(loaded.get(0).getLocation());
        assertEquals(116.4, loaded.get(0).getLocation().getLongitude(), 1e-6);
        assertEquals(info.getGeoHash(), loaded.get(0).getGeoHash());
    }
}
