/*
 * Holds the remote switch and sample rate for background-to-foreground tracking, taken from the
 * Horn key background_time_fb. init registers the change listener and applies any cached value
 * once. Each update replaces the volatile current config with a new immutable instance, so a
 * single read of current gives a matching enabled flag and rate.
 */
package com.sankuai.meituan.feedbackblock.bg2fg;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.metricx.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public final class BgToFgConfig {
    public static final BgToFgConfig DEFAULT = new BgToFgConfig();
    public static volatile BgToFgConfig current = DEFAULT;
    public static volatile boolean initialized = false;

    public final boolean enabled;
    public final double sampleRate;

    /**
     * Disabled with a 0.5 rate, the same fallbacks parseAndUpdate uses for keys missing from the
     * JSON.
     */
    public BgToFgConfig() {
        this.enabled = false;
        this.sampleRate = 0.5;
    }

    public BgToFgConfig(boolean enabled, double sampleRate) {
        this.enabled = enabled;
        this.sampleRate = sampleRate;
    }

    public static void init() {
        if (initialized) {
            return;
        }

        initialized = true;
        Horn.register("background_time_fb", BgToFgConfigListener.instance);

        String horn = Horn.accessCache("background_time_fb");
        if (!TextUtils.isEmpty(horn)) {
            parseAndUpdate(horn);
        }
        Logger2.debugFormat("BgToFgConfig", "initialized with config:", horn);
    }

    public static void parseAndUpdate(String json) {
        try {
            // If the JSON cannot be parsed, the exception is logged and the previous config stays
            // current.
            JSONObject jsonObject = new JSONObject(json);
            boolean enable = jsonObject.optBoolean("enable", false);
            double sampleRate = jsonObject.optDouble("sampleRate", 0.5);
            current = new BgToFgConfig(enable, sampleRate);
        } catch (JSONException e) {
            Logger2.errorFormat("BgToFgConfig", "parseAndUpdateConfig: JSONException", e);
        }
    }

    public static double getSampleRate() {
        return current.sampleRate;
    }

    public static boolean isEnabled() {
        return current.enabled;
    }
}
