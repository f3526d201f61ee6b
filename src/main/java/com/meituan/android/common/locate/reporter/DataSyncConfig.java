/*
 * Reads two boolean flags once from a JSON string stored under the dataSync key of the
 * privacy_horn_config preferences, and exposes them through one lazily created shared instance.
 * The flags are read only when that instance is built, so a later change to the stored string is
 * not picked up.
 */
package com.meituan.android.common.locate.reporter;

import android.content.SharedPreferences;

import com.meituan.android.common.locate.util.CIPSCenter;

import org.json.JSONObject;

public class DataSyncConfig {

    public static final String DATA_SYNC_CONFIG = "dataSync";
    private static final String TAG = "DataSyncConfig ";

    private static final String SYNC_NEW_FINGER = "syncNewFinger";
    private static final String SYNC_OLD_FINGER = "syncOldFinger";

    /**
     * Both flags stay false if the preferences are unavailable, the key is absent or empty, or the
     * string is not valid JSON.
     */
    private boolean syncNewFingerprint = false;
    private boolean syncOldFingerprint = false;
    private static DataSyncConfig instance;

    private DataSyncConfig() {
        SharedPreferences cache = CIPSCenter.getSharedPreferences("privacy_horn_config");
        if (null == cache) {
            return;
        }
        // The empty default turns an absent key into the same early return as an empty value.
        String strJson = cache.getString(DATA_SYNC_CONFIG, "");
        if ("".equals(strJson)) {
            return;
        }
        try {
            JSONObject parsedResponse = new JSONObject(strJson);
            // optBoolean returns the given default of false when a key is missing or its value
            // cannot be read as a boolean.
            syncNewFingerprint = parsedResponse.optBoolean(SYNC_NEW_FINGER, false);
            syncOldFingerprint = parsedResponse.optBoolean(SYNC_OLD_FINGER, false);
        } catch (Exception e) {

        }
    }

    /**
     * The first call builds the instance and reads the preferences; every later call returns that
     * same instance.
     */
    public static DataSyncConfig getInstance() {
        if (instance == null) {
            synchronized (DataSyncConfig.class) {
                if (instance == null) {
                    instance = new DataSyncConfig();
                }
            }
        }
        return instance;
    }

    public boolean isSyncNewFingerprint() {
        return syncNewFingerprint;
    }

    public boolean isSyncOldFingerprint() {
        return syncOldFingerprint;
    }
}
