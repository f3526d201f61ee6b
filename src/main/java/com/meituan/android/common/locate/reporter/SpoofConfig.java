/*
 * Loads a spoof switch and an expiry time once, when getInstance first creates the singleton, from
 * the spoof_config JSON in ConfigCenter preferences. The defaults are true and 300000, used when
 * the context, the preferences or the stored string is missing, or when the JSON fails to parse.
 * The class has no setter, so the values stay fixed after loading.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.provider.ContextProvider;

import org.json.JSONObject;

public class SpoofConfig {
    private static final boolean DEFAULT_SPOOF_SWITCH = true;
    private static final int DEFAULT_EXPIRED_TIME = 300000;
    private boolean mSpoofSwitch;

    private static long mExpiredTime;
    private static final String EXPIRED_TIME = "expired_time";
    private static final String SPOOF_SWITCH = "sw";
    public static final String SPOOF_CONFIG = "spoof_config";

    private static volatile SpoofConfig mInstance = null;

    private SpoofConfig(Context context) {
        mSpoofSwitch = DEFAULT_SPOOF_SWITCH;
        mExpiredTime = DEFAULT_EXPIRED_TIME;

        if (context == null) {
            return;
        }
        if (context.getApplicationContext() == null) {
            return;
        }
        // The passed context is only checked for null; the preferences come from
        // ContextProvider.getContext().
        SharedPreferences sp = ConfigCenter.getSharePreference(ContextProvider.getContext());
        if (sp == null) {
            return;
        }
        String strJson = sp.getString(SPOOF_CONFIG, "");
        if ("".equals(strJson)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(strJson);

            // optLong and optBoolean fall back to the defaults for absent or non-convertible
            // fields, and the catch keeps the defaults set above when the JSON is malformed.
            mExpiredTime = json.optLong(EXPIRED_TIME, DEFAULT_EXPIRED_TIME);
            mSpoofSwitch = json.optBoolean(SPOOF_SWITCH, DEFAULT_SPOOF_SWITCH);

        } catch (Exception exception) {
        }
    }

    public static SpoofConfig getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SpoofConfig.class) {
                if (mInstance == null) {
                    mInstance = new SpoofConfig(context);
                }
            }
        }
        return mInstance;
    }

    public long getExpiredTime() {
        return mExpiredTime;
    }

    public boolean getSpoofSwitch() {
        return mSpoofSwitch;
    }

}
