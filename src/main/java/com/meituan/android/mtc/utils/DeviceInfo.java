/*
 * Static accessors for device values that return an empty string in place of null or empty, so
 * callers can put the results straight into request maps.
 */
package com.meituan.android.mtc.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.uuid.GetUUID;

public final class DeviceInfo {

    @NonNull
    public static String getDeviceId() {
        // The UUID is fetched synchronously with both arguments null; a null or empty result is
        // normalised to "".
        String deviceId = GetUUID.getInstance().getSyncUUID(null, null);
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        } else {
            return deviceId;
        }
    }

    @NonNull
    public static String getDefaultValue() {
        String value = null;
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return value;
        }
    }

    @NonNull
    public static String getMtVersion() {
        String version = null;
        if (TextUtils.isEmpty(version)) {
            return "";
        } else {
            return version;
        }
    }

}
