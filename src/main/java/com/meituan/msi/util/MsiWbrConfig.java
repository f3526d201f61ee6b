/*
 * Holds the remote-configurable rules that decide which metrics are sampled or skipped.
 * registerConfig subscribes to the Horn key "msi_wbr_config" and parses each JSON payload into a
 * MetricsConfig. It swaps that object into the volatile static field in one step, so readers see
 * either the old or the new config. Until a valid payload arrives, the built-in defaults apply.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.metrics.MsiMetrics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 监控数据上报配置项
 */
public final class MsiWbrConfig {

    /**
     * Lenient parsing accepts slightly malformed JSON, such as unquoted names, instead of
     * throwing.
     */
    public static final Gson gson = new GsonBuilder().setLenient().create();

    /**
     * 初始化
     */
    public static void registerConfig() {
        HashMap<String, Object> data = new HashMap<>();
        // The app version name is sent as a registration parameter alongside the config key.
        data.put("msiMtSdkVersion", MsiUtils.getAppVersionName(MsiEnvironment.d()));
        Horn.register("msi_wbr_config", new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                MetricsConfig newConfig = null;
                // Only a successful callback with a non-empty body is parsed, and a parse
                // exception leaves newConfig null.
                if (b && !TextUtils.isEmpty(s)) {
                    try {
                        newConfig = gson.fromJson(s, MetricsConfig.class);
                        if (newConfig != null) {
                            //防御性兜底
                            if (newConfig.notSampleSources == null) {
                                newConfig.notSampleSources = Arrays.asList();
                            }
                            if (newConfig.notReportedApiNames == null) {
                                newConfig.notReportedApiNames = Arrays.asList();
                            }
                            if (newConfig.notReportedApiPrefixes == null) {
                                newConfig.notReportedApiPrefixes = Arrays.asList();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When the payload is rejected, the previous config stays in force.
                if (newConfig != null) {
                    synchronized (MsiWbrConfig.class) {
                        MsiWbrConfig.config = newConfig;
                    }
                }
            }
        }, data);
    }

    /**
     * Volatile so that getConfig on any thread sees the latest replacement. It starts as the
     * hard-coded defaults.
     */
    public static volatile MetricsConfig config = new MetricsConfig();

    public static MetricsConfig getConfig() {
        return config;
    }

    public static final class MetricsConfig {

        @SerializedName("sampleRate")
        public float sampleRate;

        @SerializedName("notSampleSourceList")
        public List<String> notSampleSources;

        @SerializedName("notReportedApiNameList")
        public List<String> notReportedApiNames;

        @SerializedName("notReportedApiPrefixList")
        public List<String> notReportedApiPrefixes;

        public MetricsConfig() {
            // These defaults match what a payload would carry and are what readers get before the
            // first successful update.
            sampleRate = 0.001F;
            notSampleSources = Arrays.asList("mrn");
            notReportedApiNames = Arrays.asList(
                    "MRNNativeCall.invoke",
                    "MRNNativeCall.continuousInvoke",
                    "MRNNativeCall.useNewNativeCall",
                    "MSIModule.invoke",
                    "MSIModule.invokeSync",
                    "reportMetrics");
            notReportedApiPrefixes = Arrays.asList("KNB.");
        }

        /**
         * A null source or one with an empty name is treated as excluded from sampling. Otherwise
         * it is excluded only when its name appears in the list.
         */
        public boolean isNotSampleSource(@Nullable MsiMetrics.ReportSource reportSource) {
            if (reportSource == null || TextUtils.isEmpty(reportSource.getReportSource())) {
                //防御性兜底
                return true;
            }
            return notSampleSources != null && notSampleSources.size() != 0 && notSampleSources.contains(reportSource.getReportSource());
        }

        /**
         * An empty apiName always counts as not reported. An exact name match suppresses the API
         * for any session. Prefixes apply only when sessionId equals "mrn" and the name list is
         * non-empty. For example, "KNB.x" is suppressed for session "mrn" but reported for other
         * sessions.
         */
        public boolean isNotReported(String apiName, String sessionId) {
            if (TextUtils.isEmpty(apiName)) {
                return true;
            }
            if (notReportedApiNames != null && notReportedApiNames.size() != 0) {
                if (notReportedApiNames.contains(apiName)) {
                    return true;
                }
                if (notReportedApiPrefixes != null && notReportedApiPrefixes.size() != 0) {
                    if (TextUtils.equals("mrn", sessionId)) {
                        boolean result = false;
                        for (String s : notReportedApiPrefixes) {
                            if (apiName.startsWith(s)) {
                                result = true;
                                break;
                            }
                        }
                        return result;
                    }
                }
            }
            return false;
        }
    }
}
