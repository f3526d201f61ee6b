/*
 * Looks up TelephonyManager once from the application context and splits its reads into two
 * groups. SIM state, roaming and operator names go straight to the manager. Device id, serial and
 * service state first pass phoneRead, which asks DefaultPermissionGuard about "Phone.read" for the
 * token. The Android ID comes from Settings.Secure with no check, and a missing manager or a
 * SecurityException gives the empty answer.
 */
package com.meituan.android.privacy.interfaces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.meituan.android.privacy.interfaces.def.permission.DefaultPermissionGuard;

/**
 * The telephony reads the privacy guard lets through for a caller's token. The identifiers of the
 * device and the SIM (device id, serial, service state) need "Phone.read" granted; without it, or
 * when the system refuses, they answer "" (null for the service state).
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class MtTelephonyManager {
    private static final String TAG = "privacy_telephony";

    private final Context context;
    private final String token;
    private final TelephonyManager manager;

    public MtTelephonyManager(Context context, String token) {
        // Falls back to the given context only when it has no application context, so this object
        // holds the application context whenever one exists.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.token = token;
        this.manager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private boolean phoneRead() {
        // A result of 0 or below is a denial.
        return DefaultPermissionGuard.getInstance().checkPermission(context, "Phone.read", token) > 0;
    }

    public int getSimState() {
        return manager == null ? TelephonyManager.SIM_STATE_UNKNOWN : manager.getSimState();
    }

    public boolean isNetworkRoaming() {
        return manager != null && manager.isNetworkRoaming();
    }

    public String getNetworkOperatorName() {
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public String getSimOperator() {
        return manager == null ? "" : manager.getSimOperator();
    }

    public String getAndroidId() {
        // Settings may answer null, which becomes "" like the other string reads.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getDeviceId() {
        if (manager == null || !phoneRead()) {
            return "";
        }
        try {
            String id = manager.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            Log.w(TAG, "device id refused to " + token, e);
            return "";
        }
    }

    // The serial comes from Build, not from the manager, so it is the one gated read that still
    // works when no TelephonyManager was found.
    public String getSerial() {
        if (!phoneRead()) {
            return "";
        }
        try {
            return android.os.Build.getSerial();
        } catch (SecurityException e) {
            Log.w(TAG, "serial refused to " + token, e);
            return "";
        }
    }

    public ServiceState getServiceState() {
        if (manager == null || !phoneRead()) {
            return null;
        }
        try {
            return manager.getServiceState();
        } catch (SecurityException e) {
            Log.w(TAG, "service state refused to " + token, e);
            return null;
        }
    }
}
