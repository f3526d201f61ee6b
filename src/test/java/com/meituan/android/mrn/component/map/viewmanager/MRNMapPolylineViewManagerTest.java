/*
 * Builds MRNMapPolylineView through its manager and pushes a full prop map in one updateProperties
 * call, the way React Native delivers props. The points include one lacking a longitude, and the
 * call is expected to get through it without throwing. The checks then pin that alpha, clickable
 * and zIndex leave the holder view's own Android properties at their defaults.
 */
package com.meituan.android.mrn.component.map.viewmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.view.childview.MRNMapPolylineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The map's polyline component, with its props as React Native hands them to the manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MRNMapPolylineViewManagerTest {
    @Test
    public void lineTakesItsPropsWithoutChangingItsView() {
        Application app = ApplicationProvider.getApplicationContext();
        MRNMapPolylineViewManager manager = new MRNMapPolylineViewManager();
        // The manager registers under "MRNMapPolyline".
        assertEquals("MRNMapPolyline", manager.getName());
        // The view needs a ThemedReactContext wrapping a ReactApplicationContext built from the
        // test app.
        MRNMapPolylineView view = manager.createViewInstance(
            new ThemedReactContext(new ReactApplicationContext(app), app));

        // The second point has a latitude only, and any exception from updateProperties would fail
        // the test.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
            "points", JavaOnlyArray.of(JavaOnlyMap.of("latitude", 39.9, "longitude", 116.4),
                JavaOnlyMap.of("latitude", 39.8)),
            "color", "#FF3366",
            "width", 6.0,
            "alpha", 0.4,
            "clickable", true,
            "zIndex", 3.0,
            "visible", false)));

        // alpha, clickable and zIndex belong to the line drawn on the map, not to the holder view
        assertEquals(1f, view.getAlpha(), 0f);
        // Defaults are checked: alpha 1, not clickable and Z 0, despite 0.4, true and 3.0 in the
        // props.
        assertFalse(view.isClickable());
        assertEquals(0f, view.getZ(), 0f);
    }
}
