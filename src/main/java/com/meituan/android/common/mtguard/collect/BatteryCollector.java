/*
 * Records battery readings into public static string fields that other code reads. start registers
 * this receiver for battery-change broadcasts on the manager's context and processes the returned
 * sticky intent at once, so the fields are filled without waiting for the next broadcast. Each
 * onReceive call overwrites all four fields and works out the level drop against the previous
 * level persisted through the manager's shared preferences.
 */
package com.meituan.android.common.mtguard.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.annotation.NonNull;

import com.meituan.android.common.dfingerprint.store.DfpSharedPref;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import org.json.JSONObject;

public class BatteryCollector extends BroadcastReceiver {
    private CollectorManager mCollectorManager;
    public static String sBc = "1";//电量变化量
    public static String sT = "0.0";//电池温度
    public static String sBattery = "[0,0]";//电池状态

    /**
     * Empty until the first successful onReceive, then a JSON object holding every battery extra
     * read there.
     */
    public static String sBattery_info = "";

    public BatteryCollector(@NonNull CollectorManager collectorManager) {
        this.mCollectorManager = collectorManager;
    }

    void start() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // registerReceiver hands back the current sticky battery intent, or null, and
            // onReceive ignores a null intent.
            Intent batteryChangedIntent = mCollectorManager.mContext.registerReceiver(this, intentFilter);
            onReceive(mCollectorManager.mContext, batteryChangedIntent);
        } catch (Throwable t) {
            // Failures are logged and swallowed, so start never throws to its caller.
            MTGuardLog.setErrorLogan(t);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                // The extra is in tenths of a degree Celsius, so 315 becomes 31.5.
                float temperature = (float) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
                String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                sBc = getBatteryChange(level);
                sT = "" + temperature;
                sBattery = "[" + status + "," + level + "]".replace("=", "").replace("&", "");
                sBattery_info = new JSONObject().put("health", health).put("level", level)
                        .put("plugged", plugged).put("present", present)
                        .put("scale", scale).put("status", status)
                        .put("telephony", technology).put("temperature", temperature)
                        .put("voltage", voltage).toString();
            } catch (Throwable t) {
                MTGuardLog.setErrorLogan(t);
            }
        }
    }

    /**
     * Saves the current level before returning, so each call compares against the level seen by
     * the previous call, even one made in an earlier run. A stored -1 yields "1"; otherwise the
     * result is last minus current, e.g. 80 then 75 gives "5", and a rising level while charging
     * gives a negative value.
     */
    private String getBatteryChange(int currentLevel) {
        long lastLevel;
        lastLevel = mCollectorManager.mDfpSharedPref.getLastBattery();
        long cl = currentLevel;
        mCollectorManager.mDfpSharedPref.setLastBattery(cl);
        if (lastLevel == -1) {
            return "1";
        } else {
            return "" + (lastLevel - cl);
        }
    }

}
