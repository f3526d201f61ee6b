package com.meituan.android.common.mtguard.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.meituan.android.common.dfingerprint.store.DfpSharedPref;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.common.mtguard.wtscore.plugin.collection.siua.DataProcessor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The guard's device collectors, started by the guard's init, and its data processor. */
@RunWith(RobolectricTestRunner.class)
public class GuardCollectorsTest {

    private static Intent battery(int level, int temperatureTenths, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperatureTenths)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    /** Once the guard starts, each battery broadcast updates the battery values and the level change. */
    @Test
    public void guardInitStartsBatteryCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new DfpSharedPref(app).setLastBattery(80);
        MTGuard.init(app);

        app.sendBroadcast(battery(75, 312, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("31.2", BatteryCollector.sT);
        assertEquals("[3,75]", BatteryCollector.sBattery);
        // The change counts from the level seen last, and the new level is kept for the next one.
        assertEquals("5", BatteryCollector.sBc);
        assertEquals(75, new DfpSharedPref(app).getLastBattery());
        assertEquals(75, new JSONObject(BatteryCollector.sBattery_info).getInt("level"));
    }

    /**
     * The data processor's report has all eight sections, none of its collectors failing; its
     * battery receiver, registered while the report is built, reads the current battery state.
     */
    @Test
    public void dataProcessorReportsEverySection() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(battery(45, 300, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB));
        byte[] report = new DataProcessor().collectData(app);
        assertNotNull(report);
        String text = new String(report);
        assertTrue(text, text.startsWith("1.2}}"));
        assertEquals(text, 9, text.split("\\}\\}", -1).length - 1);
        assertTrue(text, text.contains(app.getPackageName()));
        assertTrue(text, text.contains("}}-|45|1|1|1|-|"));
    }

    /** A refused device id read writes placeholders, and the sections after it are still reported. */
    @Test
    public void dataProcessorReportsEverySectionWhenTheDeviceIdIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        String text = new String(new DataProcessor().collectData(app));
        assertEquals(text, 9, text.split("\\}\\}", -1).length - 1);
    }
}
