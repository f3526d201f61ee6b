/*
 * Drives `GestureBridge` with synthetic touch events and checks what reaches the engine. The first
 * test swaps in a dynamic-proxy engine that logs every call's name and arguments into two parallel
 * lists, one entry per call at the same index. It then reads the two-finger tap and the
 * finger-count calls back out of those lists. The second test uses a real `NativeEngine` whose
 * camera starts at tilt 30, and checks that pitch steps add to the current tilt across a cancel.
 */
package com.sankuai.meituan.mapsdk.mt.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.mt.engine.INativeEngine;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngine;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureBridgeTest {

    /**
     * Kept in step with `args`: index i in both lists describes the same engine call.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    private INativeEngine recordingEngine() {
        // Returns a type-appropriate zero for each call, because a proxy that returns null from a
        // method with a primitive return type throws `NullPointerException`.
        return (INativeEngine) Proxy.newProxyInstance(INativeEngine.class.getClassLoader(),
                new Class<?>[]{INativeEngine.class}, (proxy, method, a) -> {
                    calls.add(method.getName());
                    args.add(a);
                    return zeroOf(method.getReturnType());
                });
    }

    /**
     * Covers boolean, int, long, float and double. Any other return type gets null.
     */
    private static Object zeroOf(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        return null;
    }

    /**
     * Builds an event with one pointer per row of `points`, using pointer ids 0..n-1 and x/y
     * precision 1.
     */
    private static MotionEvent event(long down, long t, int action, float[][] points) {
        int n = points.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        return MotionEvent.obtain(down, t, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void twoFingerTapReachesTheEngineAtTheFingersCenter() {
        GestureBridge bridge = new GestureBridge(ApplicationProvider.getApplicationContext(), recordingEngine());
        long t = SystemClock.uptimeMillis();
        float[][] one = {{100, 100}};
        float[][] two = {{100, 100}, {300, 200}};
        bridge.handleTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, one));
        // The pointer index goes in the bits above `ACTION_POINTER_INDEX_SHIFT`, marking the
        // finger at index 1 as the one that went down. The second finger is lifted 50 ms later.
        bridge.handleTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), two));
        bridge.handleTouchEvent(event(t, t + 60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), two));
        bridge.handleTouchEvent(event(t, t + 70, MotionEvent.ACTION_UP, one));

        // `indexOf` takes the first tap call, whose arguments sit at the same index in `args`.
        int tap = calls.indexOf("emitTwoFingerTap");
        assertTrue(calls.toString(), tap >= 0);
        assertEquals(2, args.get(tap)[0]);
        PointD center = ((PointD[]) args.get(tap)[1])[0];
        // The center is the midpoint of the two fingers: x = (100+300)/2 = 200 and y = (100+200)/2
        // = 150.
        assertEquals(200.0, center.x, 0.01);
        assertEquals(150.0, center.y, 0.01);
        // The engine is told the finger count as it changes: 1, 2, 1, 0.
        List<Object> counts = new ArrayList<>();
        for (int i = 0; i < calls.size(); i++) {
            if (calls.get(i).equals("emitFingerCount")) {
                counts.add(args.get(i)[0]);
            }
        }
        assertEquals(List.of(1, 2, 1, 0), counts);
    }

    /** A pitch moves the tilt on from where the map stands, and a cancelled pitch leaves nothing behind for the next one. */
    @Test
    public void pitchGesturesAddToTheCurrentTilt() {
        // A real engine, used so the tilt can be read back from the camera. The camera is placed
        // at tilt 30.
        NativeEngine engine = new NativeEngine(new NativeEngineOptions(ApplicationProvider.getApplicationContext(), "key", Platform.NATIVE, ""));
        engine.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(30, 120), 10f, 30f, 0f)));
        // `PitchGestureListener` is an inner class, so it needs a `GestureBridge` instance to be
        // created.
        GestureBridge.PitchGestureListener pitch = new GestureBridge(ApplicationProvider.getApplicationContext(), engine).new PitchGestureListener();
        pitch.onPitch(5f);
        pitch.onPitch(5f);
        pitch.onPitchCancel();
        // 30 + 5 + 5 = 40 after the cancel, so the cancel neither undid the two steps nor reset
        // the tilt.
        assertEquals(40f, engine.getCameraPosition().tilt, 0.01f);
        pitch.onPitch(3f);
        // The next step starts from 40: 40 + 3 = 43, with nothing carried over from before the
        // cancel.
        assertEquals(43f, engine.getCameraPosition().tilt, 0.01f);
    }
}
