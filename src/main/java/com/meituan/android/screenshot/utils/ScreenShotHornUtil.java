/*
 * Reads two screenshot switches from the Horn config and keeps them in volatile fields that any
 * thread can read. The single instance registers its Horn callback when it is first made, so
 * getInstance must run before remote values can arrive. Until then, and after a failed fetch, the
 * fields keep their last values, starting as enabled and not raw-path.
 */
package com.meituan.android.screenshot.utils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

/**
 * The screenshot module's remote switches (Horn config "screenshot_config"): whether screenshots
 * are watched (on by default) and whether the file path the media store gives is used as it is.
 */
public final class ScreenShotHornUtil {
    public static final String CONFIG_NAME = "screenshot_config";
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile ScreenShotHornUtil instance;

    public volatile boolean enabled = true;
    public volatile boolean rawPath;

    public static ScreenShotHornUtil getInstance() {
        if (instance == null) {
            synchronized (ScreenShotHornUtil.class) {
                if (instance == null) {
                    instance = new ScreenShotHornUtil();
                }
            }
        }
        return instance;
    }

    private ScreenShotHornUtil() {
        Horn.register(CONFIG_NAME, new HornCallback() {
            @Override
            public void onChanged(boolean success, String result) {
                if (success) {
                    apply(result);
                }
            }
        });
    }

    /**
     * A key missing from the payload resets its switch to the default (enable true, useRawPath
     * false). A payload that is not a JSON object leaves both switches as they were and is only
     * logged.
     */
    public void apply(String result) {
        try {
            JSONObject config = new JSONObject(result);
            enabled = config.optBoolean("enable", true);
            rawPath = config.optBoolean("useRawPath", false);
        } catch (Exception e) {
            ScreenShotLogger.logException(e);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean useRawPath() {
        return rawPath;
    }
}
