/*
 * Gathers the device and installation identifiers the one-id SDK reports. Build facts are read
 * once into volatile statics, on first use by any of the three getters unless initDeviceInfo ran
 * before. The serial, Wi-Fi MAC and first IMEI go through the privacy guard under one token. The
 * IMSI is read only after the guard's permission check passes. getLocalId keeps a random id in
 * private preferences so that it stays the same across calls and restarts.
 */
package com.meituan.android.common.unionid.oneid.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.UUID;

/**
 * Device facts of the one-id SDK. The identifiers that need a permission are read through the
 * privacy guard and are "" when it refuses them.
 */
public final class AppUtil {
    /**
     * Name of the private preferences file that holds "local_id".
     */
    private static final String PREFS = "oneid_device";
    /**
     * Token handed to the privacy guard on every guarded read.
     */
    private static final String TOKEN = "oneid";

    /**
     * Null means not read yet, and each getter then calls initDeviceInfo; once it has run, none of
     * the three is null, because each falls back to "".
     */
    private static volatile String brand;
    private static volatile String model;
    private static volatile String osVersion;

    private AppUtil() {
    }

    /** Reads the build facts once, ahead of the first id request. */
    public static void initDeviceInfo(Context context) {
        // The context is not used; only Build fields are read.
        brand = Build.BRAND == null ? "" : Build.BRAND;
        model = Build.MODEL == null ? "" : Build.MODEL;
        osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getBrand(Context context) {
        // Two threads may both see null and both initialise, which does no harm because they write
        // the same values.
        if (brand == null) {
            initDeviceInfo(context);
        }
        return brand;
    }

    public static String getDeviceModel(Context context) {
        if (model == null) {
            initDeviceInfo(context);
        }
        return model;
    }

    public static String getOSVersion(Context context) {
        if (osVersion == null) {
            initDeviceInfo(context);
        }
        return osVersion;
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getSerial(Context context) {
        MtTelephonyManager manager = context == null ? null : Privacy.createTelephonyManager(context, TOKEN);
        return manager == null ? "" : manager.getSerial();
    }

    public static String getWifiMac(Context context) {
        MtWifiManager manager = context == null ? null : Privacy.createWifiManager(context, TOKEN);
        return manager == null ? "" : manager.getMacAddress();
    }

    /** The device id (IMEI) of the first slot, through the privacy guard; "" when refused. */
    public static String getIMEI1(Context context) {
        MtTelephonyManager manager = context == null ? null : Privacy.createTelephonyManager(context, TOKEN);
        String id = manager == null ? null : manager.getDeviceId();
        return id == null ? "" : id;
    }

    /** The subscriber id of the SIM, "" without "Phone.read" or a SIM. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        // Only a positive result from checkPermission goes on; zero or below returns "" without
        // touching the telephony service.
        if (context == null
                || Privacy.createPermissionGuard().checkPermission(context, "Phone.read", TOKEN) <= 0) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** An id of this installation, made once and kept. */
    public static String getLocalId(Context context) {
        if (context == null) {
            return "";
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Locking on the class keeps two first calls in this process from each making and storing
        // a different id.
        synchronized (AppUtil.class) {
            String id = prefs.getString("local_id", null);
            if (id == null) {
                // A 36-character UUID minus its four hyphens gives a 32-character hex id; apply()
                // writes it in the background, but the value is returned at once.
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("local_id", id).apply();
            }
            return id;
        }
    }
}
