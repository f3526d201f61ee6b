package com.meituan.msi.lib.map.api.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.sankuai.meituan.mapsdk.mapcore.report.MapReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A page's "map.preloadMap" (the app's ServiceLoader table) starts the map SDK's data preload for
 * the given camera and map key (the map initializer loads the libraries for that key first), and
 * always answers the page; a centre off the globe preloads nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPreloadJSHandlerTest {

    @Test
    public void preloadsTheMapDataOfAValidCamera() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> scripts = new ArrayList<>();
        JsHost host = new JsHost() {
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
        };
        String camera = "\"camera\":{\"size\":{\"width\":300,\"height\":200},\"zoomLevel\":15,\"center\":";

        assertTrue(JsHandlerFactory.invoke(host, new JsBean("map.preloadMap", "{\"params\":{" + camera
                + "{\"lat\":100,\"lng\":116.4}},\"mapKey\":\"off-globe\"}}", "1")) instanceof MapPreloadJSHandler);
        assertEquals(1, scripts.size());
        assertEquals(0, mapInitReports("off-globe"));

        JsHandlerFactory.invoke(host, new JsBean("map.preloadMap", "{\"params\":{" + camera
                + "{\"lat\":39.9,\"lng\":116.4}},\"mapKey\":\"preload-key\",\"biz\":\"shop\"}}", "2"));
        assertEquals(2, scripts.size());
        assertEquals(1, mapInitReports("preload-key"));
        // the map initializer tried the libraries for the page's key and reported that they can't load here
        MapReporter.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        boolean loadFailed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MapFoundation")) {
            loadFailed |= item.msg.contains("mapCode=3103") && item.msg.contains("mapKey=preload-key");
        }
        assertTrue(loadFailed);
    }

    private static int mapInitReports(String mapKey) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MapFoundation")) {
            if (item.msg.contains("mapInit") && item.msg.contains("mapKey=" + mapKey) && item.msg.contains("size=300x200")) {
                count++;
            }
        }
        return count;
    }
}
