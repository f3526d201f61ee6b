/*
 * Created once by getInstance, whose first context decides what is read. Each stored value
 * replaces the field default, and without a context or preferences rebooting stays disallowed with
 * strategy 0. Later calls get the cached values whatever context they pass.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When a GPS locator with no fix is restarted, read once from the locate SDK's config
 * preferences: strategy 0 waits a fixed time, 1 a multiple of the GPS minimum interval (at least a
 * minimum); times in milliseconds.
 */
public class GpsRebootConfig {
    private static volatile GpsRebootConfig instance;
    /**
     * Rebooting is off by default; the config must turn it on.
     */
    private boolean allowGpsReboot;
    private int gpsRebootStrategy;
    private long gpsRebootTime = 30_000L;
    /**
     * The first-reboot pair (3, 20000) and the general pair (5, 30000) are separate defaults, each
     * overridable by its own key.
     */
    private long gpsFirstRebootMultiple = 3;
    private long gpsFirstRebootMinTime = 20_000L;
    private long gpsRebootMultiple = 5;
    private long gpsRebootMinTime = 30_000L;
    private long gpsForceRebootDuration = 120_000L;

    private GpsRebootConfig(Context context) {
        SharedPreferences sp = context == null ? null : ConfigCenter.getSharePreference(context);
        if (sp == null) {
            return;
        }
        allowGpsReboot = sp.getBoolean("allow_gps_reboot", false);
        // The strategy number is stored as given, with no check that it is 0 or 1.
        gpsRebootStrategy = sp.getInt("gps_reboot_strategy", gpsRebootStrategy);
        // Every value below is read as a long; a key stored with another type makes getLong throw
        // ClassCastException out of getInstance.
        gpsRebootTime = sp.getLong("gps_reboot_time", gpsRebootTime);
        gpsFirstRebootMultiple = sp.getLong("gps_first_reboot_multiple", gpsFirstRebootMultiple);
        gpsFirstRebootMinTime = sp.getLong("gps_first_reboot_min_time", gpsFirstRebootMinTime);
        gpsRebootMultiple = sp.getLong("gps_reboot_multiple", gpsRebootMultiple);
        gpsRebootMinTime = sp.getLong("gps_reboot_min_time", gpsRebootMinTime);
        gpsForceRebootDuration = sp.getLong("gps_force_reboot_duration", gpsForceRebootDuration);
    }

    public static GpsRebootConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (GpsRebootConfig.class) {
                if (instance == null) {
                    instance = new GpsRebootConfig(context);
                }
            }
        }
        return instance;
    }

    public boolean isAllowGpsReboot() {
        return allowGpsReboot;
    }

    public int getGpsRebootStrategy() {
        return gpsRebootStrategy;
    }

    public long getGpsRebootTime() {
        return gpsRebootTime;
    }

    public long getGpsFirstRebootMultiple() {
        return gpsFirstRebootMultiple;
    }

    public long getGpsFirstRebootMinTime() {
        return gpsFirstRebootMinTime;
    }

    public long getGpsRebootMultiple() {
        return gpsRebootMultiple;
    }

    public long getGpsRebootMinTime() {
        return gpsRebootMinTime;
    }

    public long getGpsForceRebootDuration() {
        return gpsForceRebootDuration;
    }
}
