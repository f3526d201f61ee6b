package com.meituan.android.common.aidata.config;

import org.json.JSONObject;

public final class AiDataConfig {

    /**
     * Static, so it is shared by every AiDataConfig instance, not only the singleton.
     */
    public static JSONObject modelConfig;
    public static JSONObject remoteConfig;
    public int sampleRate = 100;

    public final int getModelPredict() {
        // Returns 1 when no model config is set or the key is absent.
        return modelConfig != null ? modelConfig.optInt("aidata_model_predict", 1) : 1;
    }

    public final int getSampleRate() {
        return sampleRate;
    }

    public static final class SingletonHolder {
        public static AiDataConfig instance = new AiDataConfig();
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
