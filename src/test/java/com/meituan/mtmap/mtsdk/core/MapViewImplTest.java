/*
 * Exercises MapView and its MapViewImpl child in one Robolectric test: size readiness after
 * layout, the placeholder's sizing, zoom conversion per zoom mode, saved state, the blocking queue
 * and destruction.
 */
package com.meituan.mtmap.mtsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.meituan.mtmap.mtsdk.api.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapViewImplTest {

    /**
     * The map view builds its implementation by name; without a ready renderer a placeholder takes
     * the surface's slot and follows the view's size; zoom modes convert both ways; destroy holds.
     */
    @Test
    public void mapViewRunsThroughItsImplementation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView view = new MapView(activity);
        // The implementation is the view's first child; the test works on it directly from here
        // on.
        MapViewImpl impl = (MapViewImpl) view.getChildAt(0);
        view.onCreate(null);
        assertFalse(impl.isMapViewSizeReady());

        // Laying out at 300 by 200 makes the size ready, and the placeholder's layout params take
        // the same 300 and 200.
        impl.layout(0, 0, 300, 200);
        View placeholder = impl.getChildAt(0);
        assertTrue(impl.isMapViewSizeReady());
        assertEquals(300, placeholder.getLayoutParams().width);
        assertEquals(200, placeholder.getLayoutParams().height);

        view.setZoomMode(MapView.ZoomMode.AMAP);
        // In AMAP mode, render zoom 10 maps to about 11.585 and converts back to 10 within 1e-9;
        // MEITUAN mode leaves 10 unchanged.
        assertEquals(11.585, impl.getZoomUtil().fromRenderZoom(10), 1e-3);
        assertEquals(10, impl.getZoomUtil().toRenderZoom(impl.getZoomUtil().fromRenderZoom(10)), 1e-9);
        view.setZoomMode(MapView.ZoomMode.MEITUAN);
        assertEquals(10, impl.getZoomUtil().fromRenderZoom(10), 0);

        Bundle state = new Bundle();
        view.onSaveInstanceState(state);
        assertNotNull(state.getParcelable("mtmapsdk_map_memo"));
        // A null put is read back from the queue as the string empty_value.
        impl.putToBlockingQueue(null);
        assertEquals("empty_value", impl.getBlockingQueue().poll());

        view.onDestroy();
        assertTrue(impl.isDestroyed());
        // After onDestroy, isDestroyed is true and a touch event is not consumed.
        assertFalse(impl.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0)));
    }
}
