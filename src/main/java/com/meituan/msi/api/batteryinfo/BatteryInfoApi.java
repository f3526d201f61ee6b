/*
 * Reads the battery charge and charging state from the sticky ACTION_BATTERY_CHANGED intent, and
 * the power-save state from PowerSaveUtil. Both are read anew on each call, and nothing is cached.
 * The sync getter does all the work, and the async form hands its result to onSuccess. The
 * optimization check asks PowerManager about this app's own package.
 */
package com.meituan.msi.api.batteryinfo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.PowerSaveUtil;

/**
 * The device's battery: its charge read from the system's last battery broadcast, and power-save
 * mode. The change events come from the container's event module (OnBatteryInfoChangeEvent); the
 * on/off APIs answer that the page listens.
 */
public class BatteryInfoApi implements IMsiApi {

    @MsiApiMethod(name = "getBatteryInfoSync", response = BatteryInfoResponse.class)
    public BatteryInfoResponse getBatteryInfoSync(MsiContext context) {
        Context appContext = MsiEnvironment.getContext();
        BatteryInfoResponse response = new BatteryInfoResponse();
        // Registering a null receiver listens for nothing. It only returns the last sticky battery
        // intent, or null if none has been broadcast.
        Intent battery = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            // The default of -1 marks a missing level, which the next step turns into 0.
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The percent uses integer division. For example, level 37 of scale 50 gives 3700 / 50
            // = 74. A missing level or a scale of 0 or less gives 0 instead of dividing by zero.
            response.level = level < 0 || scale <= 0 ? 0 : level * 100 / scale;
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Both charging and full count as charging. Discharging, not charging and unknown
            // count as not charging.
            response.isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        }
        // Read even when no battery intent came back. The answer then has level 0 and isCharging
        // false, but a real power-save flag.
        response.isLowPowerModeEnabled = PowerSaveUtil.isPowerSaveMode(appContext);
        return response;
    }

    @MsiApiMethod(name = "getBatteryInfo", response = BatteryInfoResponse.class)
    public void getBatteryInfoAsync(MsiContext context) {
        // Does the same work as the sync API and answers through the callback on the calling
        // thread.
        context.onSuccess(getBatteryInfoSync(context));
    }

    @MsiApiMethod(name = "onBatteryInfoChange")
    public void onBatteryInfoChange(MsiContext context) {
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "offBatteryInfoChange")
    public void offBatteryInfoChange(MsiContext context) {
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "isIgnoringBatteryOptimizations", response = BatteryOptimizationResponse.class)
    public void isIgnoringBatteryOptimizations(MsiContext context) {
        Context appContext = MsiEnvironment.getContext();
        PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        BatteryOptimizationResponse response = new BatteryOptimizationResponse();
        // A missing power service counts as not ignoring battery optimizations.
        response.isIgnoringBatteryOptimizations = powerManager != null
                && powerManager.isIgnoringBatteryOptimizations(appContext.getPackageName());
        context.onSuccess(response);
    }
}
