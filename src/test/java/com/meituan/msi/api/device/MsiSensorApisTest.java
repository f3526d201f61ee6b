/*
 * Drives the start and stop sensor APIs through a test container's call and checks what they
 * register with the shadow sensor manager and which change events reach the page. A sensor exists
 * only after addSensor puts it in the shadow manager, so each test adds its sensors before calling
 * start. send then pushes a built reading to every registered listener and moves the clock
 * forward. The container is its own event dispatcher, so events are read from its list as name and
 * payload pairs, and tearDown clears both static context fields that setUp installs.
 */
package com.meituan.msi.api.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;
import com.meituan.msi.api.compass.CompassChangeEvent;
import com.meituan.msi.api.sensor.event.VelocityChangeEvent;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The accelerometer, gyroscope and compass APIs of the service-loader table: started through the
 * bridge, they listen to the device's sensors and send the page change events.
 */
@RunWith(RobolectricTestRunner.class)
public class MsiSensorApisTest {

    /** A container whose event dispatcher keeps what reaches the page. */
    static final class SensorContainer extends TestContainer implements EventDispatcher {
        /**
         * Each entry is a two-element array holding the event name and its payload, in dispatch
         * order.
         */
        final List<Object[]> events = new ArrayList<>();

        SensorContainer(Activity activity) {
            super(activity);
        }

        @Override
        public EventDispatcher getEventDispatcher() {
            return this;
        }

        @Override
        public void dispatchEvent(String event, Object data) {
            events.add(new Object[]{event, data});
        }

        @Override
        public void dispatchEvent(String scope, String event, Object data) {
            // The scope is dropped; only the name and payload are kept, the same as in the
            // unscoped form.
            events.add(new Object[]{event, data});
        }

        @Override
        public void dispatchEvent(BroadcastEvent event) {
        }

        @Override
        public void dispatchJsonEvent(String event, String json) {
        }
    }

    private SensorManager sensorManager;
    private ShadowSensorManager shadowSensors;
    private SensorContainer container;

    @Before
    public void setUp() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        // The shadow of the application's sensor manager is where sensors are added, listeners
        // counted and readings injected.
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowSensors = shadowOf(sensorManager);
        // setup() drives the activity through to resumed before the container wraps it.
        container = new SensorContainer(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    /**
     * Only sensors added here are visible to the APIs' sensor lookups; with none added, a start
     * call finds no sensor, which aMissingSensorFailsTheStart relies on.
     */
    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowSensors.addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float... values) {
        // Values are in the sensor's own units and go into the event's values array in order,
        // which is x, y, z for these three-axis sensors.
        SensorEvent event = SensorEventBuilder.newBuilder(sensor, values).build();
        shadowSensors.sendSensorEventToListeners(event);
        // Past the 200 ms interval, so the next reading is sent too.
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
    }

    /**
     * Builds start arguments with only interval set, as the rate name the start API takes.
     */
    private JsonObject interval(String value) {
        JsonObject args = new JsonObject();
        args.addProperty("interval", value);
        return args;
    }

    @Test
    public void accelerometerReadingsReachThePageInGNegated() {
        Sensor sensor = addSensor(Sensor.TYPE_ACCELEROMETER);
        // "game" is one of the interval names; a successful start leaves errorMsg null and
        // registers exactly one listener.
        container.call("default", "startAccelerometer", interval("game"));
        assertNull(container.errorMsg);
        assertEquals(1, shadowSensors.getListeners().size());

        send(sensor, 0f, 0f, 9.8f);
        assertEquals("onAccelerometerChange", container.events.get(0)[0]);
        VelocityChangeEvent event = (VelocityChangeEvent) container.events.get(0)[1];
        // The 9.8 reading on z arrives as -0.98: 9.8 / 10 = 0.98, then the sign is flipped.
        assertEquals(-0.98f, event.z, 0.0001f);

        container.call("default", "stopAccelerometer", new JsonObject());
        // Stopping unregisters the listener, so the shadow manager is left with none.
        assertTrue(shadowSensors.getListeners().isEmpty());
    }

    @Test
    public void aMissingSensorFailsTheStart() {
        // No gyroscope was added, so the start reports an error and nothing is dispatched.
        container.call("default", "startGyroscope", interval("ui"));
        assertNotNull(container.errorMsg);
        assertTrue(container.events.isEmpty());
    }

    @Test
    public void theCompassHeadingComesFromGravityAndTheMagneticField() {
        Sensor gravity = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Both an accelerometer and a magnetic field sensor exist, so the start succeeds; a
        // heading needs a reading from each.
        container.call("default", "startCompass", new JsonObject());
        assertNull(container.errorMsg);

        // Lying flat, the field pointing north along +y: the heading is north.
        send(gravity, 0f, 0f, 9.8f);
        send(magnetic, 0f, 30f, -40f);
        // Only the last event is checked, after both readings are sent; every recorded payload
        // must be a CompassChangeEvent, or the cast fails.
        CompassChangeEvent last = null;
        for (Object[] event : container.events) {
            last = (CompassChangeEvent) event[1];
        }
        assertNotNull(last);
        // Taking the value modulo 360 maps a heading reported as 360 to 0; the delta of 1 degree
        // allows for rounding.
        assertEquals(0f, last.direction % 360f, 1f);
        // The accuracy field is a string and is compared exactly as the API formats it.
        assertEquals("unknow{value:0}", last.accuracy);
    }
}
