/*
 * Holds AI data settings behind one shared instance: two static JSON objects, the model config and
 * the remote config, are replaced whole by their setters and read on every getter call, so a new
 * object takes effect on the next read. Each getter falls back to a fixed default when its object
 * is null or lacks the key. The sample rate, unlike the two objects, is an instance field that
 * starts at 100.
 */
package com.meituan.android.common.aidata.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class AiDataConfig {

    /**
     * Static, so every instance sees the same object, not only the one from getInstance.
     */
    public static JSONObject modelConfig;
    public static JSONObject remoteConfig;
    public int sampleRate = 100;

    public final int getModelPredict() {
        // With no model config or no such key, this returns 1.
        return modelConfig != null ? modelConfig.optInt("aidata_model_predict", 1) : 1;
    }

    public final int getSampleRate() {
        return sampleRate;
    }

    public static final class SingletonHolder {
        /**
         * Created when the holder class is first initialized, which happens on the first
         * getInstance call.
         */
        public static AiDataConfig instance = new AiDataConfig();
    }

    public static AiDataConfig getInstance() {
        return SingletonHolder.instance;
    }

    /** Seconds back from now that the consistency check covers (remote key, default one hour). */
    public final int getConsistencyCheckDuration() {
        return remoteConfig != null ? remoteConfig.optInt("consistency_check_duration", 3600) : 3600;
    }

    /** At most this many events go into one consistency report. */
    public final int getConsistencyLimit() {
        return remoteConfig != null ? remoteConfig.optInt("consistency_limit", 500) : 500;
    }

    /** The event names the consistency check reports; none without a remote config. */
    public final List<String> getConsistencyNmFilter() {
        List<String> names = new ArrayList<>();
        JSONArray array = remoteConfig != null ? remoteConfig.optJSONArray("consistency_nm_filter") : null;
        // The null check sits in the loop condition, so a missing config or key gives an empty
        // list; non-string entries are turned into strings by optString.
        for (int i = 0; array != null && i < array.length(); i++) {
            names.add(array.optString(i));
        }
        return names;
    }

    public final boolean isExcludeCollectIds() {
        // False unless the remote config exists and maps this key to true.
        return remoteConfig != null && remoteConfig.optBoolean("exclude_collect_ids", false);
    }

    public final boolean isExcludeEmptyReport() {
        return remoteConfig != null && remoteConfig.optBoolean("exclude_empty_report", false);
    }

    public final void setModelConfig(JSONObject config) {
        modelConfig = config;
    }

    public final void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public final void setRemoteConfig(JSONObject config) {
        remoteConfig = config;
    }
}
