package com.meituan.android.common.statistics.config;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The statistics SDK's remote switches, from the config service (horn key {@link #HORN_KEY}):
 * the event stream's degradation switch and business whitelist, and the monitor sample rates.
 * Until a config arrives the stream runs normally, every subscriber is allowed and the default
 * rates apply.
 */
public final class ConfigManager {
    public static final String HORN_KEY = "lxsdk_config";
    private static final double DEFAULT_RAPTOR_METRIC_SAMPLE_RATE = 0.01d;
    private static final double DEFAULT_STREAM_DISPATCH_DURATION_SAMPLE_RATE = 0.001d;

    private static volatile ConfigManager instance;

    private volatile boolean streamDegradationOpen;
    private volatile JSONArray streamBusinessWhitelist;
    private volatile double raptorMetricSampleRate = DEFAULT_RAPTOR_METRIC_SAMPLE_RATE;
    private volatile double raptorStreamDispatchDurationSampleRate = DEFAULT_STREAM_DISPATCH_DURATION_SAMPLE_RATE;

    private ConfigManager() {
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    ConfigManager manager = new ConfigManager();
                    manager.listen();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    private void listen() {
        try {
            Horn.register(HORN_KEY, new HornCallback() {
                @Override
                public void onChanged(boolean present, String content) {
                    if (present) {
                        update(content);
                    }
                }
            });
        } catch (Throwable ignored) {
            // Config service not started: defaults stay.
        }
    }

    /** Takes the values of a config JSON; keys it lacks keep their current values. */
    void update(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(content);
            streamDegradationOpen = json.optBoolean("stream_degradation_open", streamDegradationOpen);
            JSONArray whitelist = json.optJSONArray("stream_business_whitelist");
            if (whitelist != null) {
                streamBusinessWhitelist = whitelist;
            }
            raptorMetricSampleRate = json.optDouble("raptor_metric_sample_rate", raptorMetricSampleRate);
            raptorStreamDispatchDurationSampleRate = json.optDouble(
                    "raptor_stream_dispatch_duration_sample_rate", raptorStreamDispatchDurationSampleRate);
        } catch (Exception ignored) {
        }
    }

    public boolean isStreamDegradationOpen() {
        return streamDegradationOpen;
    }

    public boolean isStreamBusinessWhitelistReady() {
        return streamBusinessWhitelist != null;
    }

    public JSONArray getStreamBusinessWhitelist() {
        return streamBusinessWhitelist;
    }

    public double getRaptorMetricSampleRate() {
        return raptorMetricSampleRate;
    }

    public double getRaptorStreamDispatchDurationSampleRate() {
        return raptorStreamDispatchDurationSampleRate;
    }
}
