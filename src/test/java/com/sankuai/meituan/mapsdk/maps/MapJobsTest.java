/*
 * Runs several map-SDK jobs under Robolectric and checks their effects through Robolectric's
 * captured log, static helpers and plain return values. The cache upload and library-load tests
 * trigger a report, then wait on the reporter's executor before scanning log entries tagged
 * `MapFoundation`. The region tests swap the static outline held by `AreaResolver`, and each one
 * resets it so no other test sees it. The last tests check route geometry and the
 * "longitude,latitude" text form used by search.
 */
package com.sankuai.meituan.mapsdk.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import com.google.gson.Gson;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.util.RegionUtil;
import com.sankuai.meituan.mapsdk.api.utils.MapUtils;
import com.sankuai.meituan.mapsdk.internal.AreaResolver;
import com.sankuai.meituan.mapsdk.mapcore.report.MapReporter;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.mt.MTMapInitializer;
import com.sankuai.meituan.mapsdk.outlinecore.outline.Geometry;
import com.sankuai.meituan.mapsdk.search.core.LatLngPoint;
import com.sankuai.meituan.mapsdk.search.geocode.Geocode;
import com.sankuai.meituan.mapsdk.search.geocode.ReGeocodeQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /** The cache uploader reports each cache file of the map view with its size. */
    @Test
    public void cacheUploaderReportsEachCacheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A `TextureMapView` under key `key1`, passed to the uploader as the owner of the cache
        // files.
        TextureMapView mapView = new TextureMapView(app, 0, null, "key1");
        File cache = new File(app.getCacheDir(), "tiles.db");
        // Writes a real 12-byte file. `style.db` is never written, so there is one existing file
        // and one absent file.
        Files.write(cache.toPath(), new byte[12]);
        File absent = new File(app.getCacheDir(), "style.db");
        new MapCacheUploader(mapView, new File[]{cache, absent}).run();
        // The report is queued on the reporter's executor. An empty task submitted after it, and
        // waited on for up to 5 seconds, gives the report time to reach the log before the log is
        // read.
        MapReporter.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);

        // Every matching entry is checked, and `found` makes sure there was at least one.
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MapFoundation")) {
            if (item.msg.contains("method=reportMapCache")) {
                assertTrue(item.msg.contains("mapCode=779"));
                // Expected format is "<absolute path>: size=<bytes>" for an existing file and
                // "<absolute path>: none" for a missing one.
                assertTrue(item.msg.contains(cache.getAbsolutePath() + ": size=12"));
                assertTrue(item.msg.contains(absent.getAbsolutePath() + ": none"));
                found = true;
            }
        }
        assertTrue(found);
    }

    /** The map initializer can't load the map libraries on this host: it stays unloaded and reports the failure (3103) with the key. */
    @Test
    public void mapInitializerReportsTheFailedLibraryLoad() throws Exception {
        MTMapInitializer.initMapSDK("key2");
        MapReporter.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        assertFalse(MTMapInitializer.isLoaded());
        boolean reported = false;
        boolean metric = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MapFoundation")) {
            // Both parts must appear in the same message for it to count, and `|=` keeps the flag
            // true once any entry matches.
            reported |= item.msg.contains("mapCode=3103") && item.msg.contains("mapKey=key2");
            metric |= item.msg.contains("MTMapEngineLoadStatus=0.0");
        }
        assertTrue(reported);
        assertTrue(metric);
    }

    /**
     * Builds a four-corner ring of [longitude, latitude] lists in the order (lng0,lat0),
     * (lng1,lat0), (lng1,lat1), (lng0,lat1). The ring is not closed by repeating the first point.
     */
    private static ArrayList<ArrayList<Double>> square(double lng0, double lat0, double lng1, double lat1) {
        ArrayList<ArrayList<Double>> polygon = new ArrayList<>();
        for (double[] p : new double[][]{{lng0, lat0}, {lng1, lat0}, {lng1, lat1}, {lng0, lat1}}) {
            polygon.add(new ArrayList<>(Arrays.asList(p[0], p[1])));
        }
        return polygon;
    }

    /**
     * The region test asks the area service: with no outline loaded nothing counts as mainland;
     * with one, a point inside it does, and a mainland fix gets the Mars coordinate type and shift.
     */
    @Test
    public void regionFollowsTheLoadedOutline() {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.setContext(app);
        // The outline is static state, so it is cleared first to keep an earlier test's outline
        // out of this check.
        AreaResolver.setOutline(null);
        // `inChinaMainland` takes latitude first. The point is latitude 30, longitude 110.
        assertFalse(RegionUtil.inChinaMainland(30.0, 110.0, app));

        Geometry outline = new Geometry();
        ArrayList<ArrayList<ArrayList<Double>>> mainland = new ArrayList<>();
        // The mainland square spans longitude 100–120 and latitude 20–40, so the point at latitude
        // 30, longitude 110 lies inside it.
        mainland.add(square(100, 20, 120, 40));
        outline.setMainlands(mainland);
        ArrayList<ArrayList<ArrayList<Double>>> taiwan = new ArrayList<>();
        // The second square spans longitude 120.5–122 and latitude 22–25.5. The point checked
        // below, latitude 24 and longitude 121, lies in it and east of the mainland square.
        taiwan.add(square(120.5, 22, 122, 25.5));
        outline.setTaiwans(taiwan);
        AreaResolver.setOutline(outline);
        try {
            assertTrue(RegionUtil.inChinaMainland(30.0, 110.0, app));
            assertFalse(RegionUtil.inChinaMainland(24.0, 121.0, app));
            // Latitude 50 is above the square's upper edge of 40.
            assertFalse(RegionUtil.inChinaMainland(50.0, 110.0, app));

            MtLocation fix = new MtLocation("gps");
            RegionUtil.checkAndChangeCoordinateType(fix, 30.0, 110.0);
            // A mainland fix gets type 1, and its latitude moves away from the raw 30.
            assertEquals(1, fix.getCoordinateType());
            assertNotEquals(30.0, fix.getLatitude(), 1e-6);
        } finally {
            // Runs even when an assertion fails, so the static outline never leaks into later
            // tests.
            AreaResolver.setOutline(null);
        }
    }

    /** A fix outside the mainland keeps its raw coordinates along with type 0. */
    @Test
    public void fixOutsideTheMainlandKeepsItsCoordinates() {
        ContextProvider.setContext(RuntimeEnvironment.getApplication());
        AreaResolver.setOutline(null);
        MtLocation fix = new MtLocation("gps");
        // With no outline loaded, nothing counts as mainland. A fix at latitude 48.85, longitude
        // 2.35 therefore keeps type 0 and its raw values.
        RegionUtil.checkAndChangeCoordinateType(fix, 48.85, 2.35);
        assertEquals(0, fix.getCoordinateType());
        assertEquals(48.85, fix.getLatitude(), 1e-9);
        assertEquals(2.35, fix.getLongitude(), 1e-9);
    }

    /** The nearest point of a route: a node when the foot lands on one, else the foot with index -1. */
    @Test
    public void shortestDistancePointOnARoute() {
        // Three nodes along latitude 0 at longitudes 0, 1 and 2.
        List<LatLng> route = Arrays.asList(new LatLng(0, 0), new LatLng(0, 1), new LatLng(0, 2));
        // From (0.5, 1.5) the nearest point is the foot on the segment from (0,1) to (0,2). That
        // foot, (0, 1.5), is not a node, so the index is -1.
        Pair<Integer, LatLng> foot = MapUtils.calShortestDistancePoint(route, new LatLng(0.5, 1.5));
        assertEquals(-1, (int) foot.first);
        assertEquals(0.0, foot.second.latitude, 1e-9);
        assertEquals(1.5, foot.second.longitude, 1e-9);
        // From (0.3, 0) the foot lands exactly on the first node, so index 0 comes back.
        assertEquals(0, (int) MapUtils.calShortestDistancePoint(route, new LatLng(0.3, 0)).first);
    }

    /** Search locations travel as "longitude,latitude" text both ways. */
    @Test
    public void searchLocationsAreLongitudeLatitudeText() {
        // `LatLngPoint` takes latitude then longitude, but the query text puts longitude first.
        ReGeocodeQuery query = new ReGeocodeQuery("key", new LatLngPoint(39.9, 116.4));
        assertEquals("116.4,39.9", query.getLocation());
        // Parsing the same text back splits it into longitude 116.4 and latitude 39.9.
        Geocode geocode = new Gson().fromJson("{\"location\":\"116.4,39.9\"}", Geocode.class);
        assertEquals(39.9, geocode.getLocation().getLatitude(), 1e-9);
        assertEquals(116.4, geocode.getLocation().getLongitude(), 1e-9);
    }
}
