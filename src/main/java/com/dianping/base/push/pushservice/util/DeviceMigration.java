/*
 * Decides whether the app is running on what looks like a new device or a fresh install. It
 * compares the first-install time and android id saved in PushPreferences with the current ones.
 * When both differ, it saves the current pair and clears the stored push token. A Horn switch
 * controls whether this check runs: its callback writes "device_migration_enabled", and each call
 * reads whatever value is stored at that moment. MigrationState caches the current install time
 * and android id in static fields, so each is looked up until it is first obtained within the
 * process.
 */
package com.dianping.base.push.pushservice.util;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushConfig;
import com.dianping.base.push.pushservice.PushPreferences;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.Locale;

public final class DeviceMigration {
    /**
     * Refreshed from preferences on each call. If that read throws, the previous value stays.
     */
    public static boolean migrationEnabled = false;

    public static final class MigrationState {
        /**
         * -1 means not yet obtained. It is retried on later calls until the package manager lookup
         * succeeds.
         */
        public static long firstInstallTime = -1;
        public static String androidId = "";
    }

    public static void checkDeviceMigration(Context context) {
        // The switch is only registered while push is enabled. Its effect shows up through the
        // stored preference, not through this call's control flow.
        if (PushConfig.isEnabled(context)) {
            Horn.register("device_migration_switch", new DeviceMigrationCallback(context));
        }
        try {
            migrationEnabled = PushPreferences.getInstance(context).getBoolean("device_migration_enabled", false);
        } catch (Exception e) {
            e.toString();
        }
        if (PushConfig.isEnabled(context)) {
            try {
                if (migrationEnabled) {
                    int i;
                    long storedFirstInstallTime = PushPreferences.getInstance(context).getLong("local_firstinstalltime", -1);
                    String f = PushPreferences.getInstance(context).getString("local_android_id", "");
                    // If the lookup throws, j stays -1 for this call.
                    if (MigrationState.firstInstallTime == -1) {
                        try {
                            MigrationState.firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).firstInstallTime;
                        } catch (Throwable th) {
                            th.getMessage();
                        }
                    }
                    long j = MigrationState.firstInstallTime;
                    // A null telephony manager yields "", which is retried on the next call.
                    if (TextUtils.isEmpty(MigrationState.androidId)) {
                        MtTelephonyManager createTelephonyManager = Privacy.createTelephonyManager(context, "com.dianping.android.sdk:push");
                        MigrationState.androidId = createTelephonyManager != null ? createTelephonyManager.getAndroidId() : "";
                    }
                    String currentAndroidId = MigrationState.androidId;
                    // Treated as a migration only when both the install time and the android id differ
                    if (storedFirstInstallTime == j || TextUtils.equals(f, currentAndroidId)) {
                        i = 0;
                    } else {
                        i = 1;
                    }
                    // On a first run the stored values are -1 and "". With current values such as
                    // (T, "abc"), both differ, so the first run is also handled here.
                    if (i != 0) {
                        // Saving the current pair means the same device is not flagged again on
                        // later calls.
                        PushPreferences.getInstance(context).putLong("local_firstinstalltime", j);
                        PushPreferences.getInstance(context).putString("local_android_id", currentAndroidId);
                        // Clearing the token forces a new push token to be obtained for this
                        // device.
                        PushPreferences.getInstance(context).putString("pushToken", "");
                        String.format(Locale.getDefault(), "\u9996\u6b21\u5b89\u88c5\u6216\u8bc6\u522b\u5230\u8bbe\u5907\u8fc1\u79fb\uff1a localFirstInstallTime=%s\uff0clocalAndroidId=%s\uff0cfirstInstallTime=%s, androidID=%s", new Object[]{Long.valueOf(storedFirstInstallTime), f, Long.valueOf(j), currentAndroidId});
                    } else {
                        String.format(Locale.getDefault(), "\u975e\u8bc6\u522b\u5230\u8bbe\u5907\u8fc1\u79fb\uff1a localFirstInstallTime=%s\uff0clocalAndroidId=%s\uff0cfirstInstallTime=%s, androidID=%s", new Object[]{Long.valueOf(storedFirstInstallTime), f, Long.valueOf(j), currentAndroidId});
                    }
                }
            } catch (Exception e3) {
            }
        }
    }
}
