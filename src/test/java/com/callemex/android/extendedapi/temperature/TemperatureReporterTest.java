/*
 * Starts thermal recording with a 10 ms fetch interval, lets samples build up during a sleep, then
 * reads them back with getThermalRecord on the same container. The first test also covers the
 * refusal of a duplicate start, the charging flag set from a battery broadcast, the receiver being
 * unregistered after a read, and the error on a second read. The second test checks that
 * maxCapacity caps the number of samples returned.
 */
package com.callemex.android.extendedapi.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.meituan.msi.TestContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** retail.startThermalRecord / getThermalRecord through the MSI bridge, with the battery receiver they register. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureReporterTest {

    @Test
    public void recordsSamplesWithTheChargingStateUntilRead() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject args = new JsonObject();
        args.addProperty("fetchInterval", 10);
        // One container keeps one instance of the API, as a page does.
        TestContainer page = new TestContainer(activity).call("retail", "startThermalRecord", args);
        assertNull(page.errorMsg);
        // A second start on the same container while recording is refused with this message.
        assertEquals("重复调用———START_RECORD", page.call("retail", "startThermalRecord", args).errorMsg);

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        RuntimeEnvironment.getApplication().sendBroadcast(battery);
        // Idling the main looper delivers the broadcast to the registered receiver before
        // isCharging is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TemperatureReportUtils.getInstance().isCharging());
        // 100 ms at a 10 ms interval leaves time for several samples, which the size check below
        // needs.
        Thread.sleep(100);

        TemperatureReportResult result = (TemperatureReportResult)
                page.call("retail", "getThermalRecord", new JsonObject()).result;
        assertTrue(result.temperatures.size() > 1);
        assertTrue(result.temperatures.get(result.temperatures.size() - 1).charging);
        assertTrue(result.endTime >= result.startTime && result.startTime > 0);
        // The read has unregistered the battery receiver.
        assertEquals(false, TemperatureReportUtils.getInstance().receiverRegistered);

        // Once the record has been read, another read fails with error code 20001.
        assertEquals(20001, page.call("retail", "getThermalRecord", new JsonObject()).error.getCode());
    }

    @Test
    public void keepsTheLastMaxCapacitySamples() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject args = new JsonObject();
        args.addProperty("fetchInterval", 10);
        args.addProperty("maxCapacity", 3);
        TestContainer page = new TestContainer(activity).call("retail", "startThermalRecord", args);
        // 200 ms at a 10 ms interval would allow about 20 samples; the result must still hold only
        // 3.
        Thread.sleep(200);

        TemperatureReportResult result = (TemperatureReportResult)
                page.call("retail", "getThermalRecord", new JsonObject()).result;
        assertEquals(3, result.temperatures.size());
    }
}
