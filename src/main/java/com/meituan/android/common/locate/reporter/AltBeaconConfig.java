package com.meituan.android.common.locate.reporter;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** The beacon scan switch of the locate SDK: from its stored cloud control, replaced by each new one. */
public class AltBeaconConfig {
    private static volatile AltBeaconConfig instance;
    public volatile boolean mBeaconSwitchOpen;

    private AltBeaconConfig() {
        SharedPreferences sp = ConfigCenter.getSharePreference();
        String json = sp == null ? null : sp.getString("alt_beacon_horn_config", null);
        if (json != null) {
            try {
                parseIpcConfig(new JSONObject(json));
            } catch (JSONException ignored) {
                // a malformed stored config leaves the switch off
            }
        }
    }

    public static AltBeaconConfig getInstance() {
        if (instance == null) {
            synchronized (AltBeaconConfig.class) {
                if (instance == null) {
                    instance = new AltBeaconConfig();
                }
            }
        }
        return instance;
    }

    public void parseIpcConfig(JSONObject config) {
        mBeaconSwitchOpen = config != null && config.optBoolean("beacon_switch_open", false);
    }
}
