/*
 * Holds the dynamic sampling settings read from the Horn key msi_dynamic_sampling_config. register
 * subscribes a callback that parses each successful, non-empty payload with a lenient Gson and
 * swaps in the whole config object. getConfig returns the defaults until a valid payload arrives.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.List;

/**
 * 动态采样 Horn 配置
 */
public final class DynamicSamplingManager {
    /**
     * These defaults apply to any field missing from the JSON: dynamic sampling off, the sampling
     * API on, and a null whitelist.
     */
    public static final class DynamicSamplingConfig {
        @SerializedName("enableDynamicSampling")
        public boolean enableDynamicSampling = false;

        @SerializedName("enableSamplingAPI")
        public boolean enableSamplingApi = true;

        @SerializedName("bizSamplingWhiteList")
        public List<String> bizSamplingWhiteList;

        public boolean isSamplingApiEnabled() {
            return enableSamplingApi;
        }

        public boolean isDynamicSamplingEnabled() {
            return enableDynamicSampling;
        }

    }

    public static final Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    public static volatile DynamicSamplingConfig config = new DynamicSamplingConfig();

    public static DynamicSamplingConfig getConfig() {
        return config;
    }

    public static void register() {
        Horn.register("msi_dynamic_sampling_config", new HornCallback() {
            @Override
            public void onChanged(boolean isSuccess, String result) {
                if (isSuccess) {
                    if (!TextUtils.isEmpty(result)) {
                        DynamicSamplingConfig hornConfig = null;
                        // A parse error leaves hornConfig null, so the previous config stays in
                        // effect. A failed, empty or unparseable update never clears it.
                        try {
                            hornConfig = gson.fromJson(result, DynamicSamplingConfig.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (hornConfig != null) {
                            synchronized (DynamicSamplingConfig.class) {
                                config = hornConfig;
                            }
                        }
                    }
                }
            }
        });
    }
}
