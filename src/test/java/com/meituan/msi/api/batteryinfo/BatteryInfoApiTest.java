/*
 * Checks under Robolectric that the getBatteryInfo call, dispatched through a TestContainer, works
 * out the charge percentage and charging state from the last sticky battery broadcast and reads
 * the power-save flag from the shadowed PowerManager. The application goes into MsiEnvironment
 * before the call, and tearDown clears it afterwards.
 */
package com.meituan.msi.api.batteryinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The MSI table's battery APIs, through the bridge: the charge of the last battery broadcast and power-save mode. */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoApiTest {
    @After
    public void tearDown() {
        // These fields are static and outlive the test, so both are nulled to keep this
        // application out of later tests.
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    @Test
    public void theChargeAndPowerSaveModeAreRead() {
        Application app = RuntimeEnvironment.getApplication();
        MsiEnvironment.setContext(app);
        // The broadcast is sticky, so the reading can still pick it up after it was sent. Level 30
        // of scale 50 is 30 * 100 / 50 = 60 percent, the value asserted below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // The shadow lets the test force power-save mode on without a real device setting.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);

        // The call result is read from the container's result field and cast to the response type.
        TestContainer container = new TestContainer(Robolectric.buildActivity(Activity.class).setup().get());
        container.call("default", "getBatteryInfo", new JsonObject());
        BatteryInfoResponse info = (BatteryInfoResponse) container.result;
        assertEquals(60, info.level);
        assertTrue(info.isCharging);
        assertTrue(info.isLowPowerModeEnabled);
    }
}
