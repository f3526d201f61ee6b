/*
 * Holds the metrics blacklist delivered under the config key msc_feature_metrics and parsed from
 * JSON into Config through the HornConfig base. Null or empty JSON is ignored without calling
 * updateConfig; other JSON is parsed and passed to updateConfig. A single lazily created instance
 * is shared through getInstance.
 */
package com.meituan.msc.common.report;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.msc.lib.interfaces.HornConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MSCMetricsConfig extends HornConfig<MSCMetricsConfig.Config> {

    @Keep
    public static class PathFilter {

        @SerializedName("purePath")
        public List<String> purePath = new ArrayList<>();

        @Override
        public String toString() {
            return "PathFilter{" +
                    "purePath=" + purePath +
                    '}';
        }
    }

    @Keep
    public static class Config {

        @SerializedName(value = "metricsBlackList")
        public Map<String, Map<String, Map<String, PathFilter>>> metricsBlackList = new HashMap<>();

        @Override
        public String toString() {
            StringBuilder ret = new StringBuilder("Config{ metricsBlackList= {");
            for (Map.Entry<String, Map<String, Map<String, PathFilter>>> appEntry : metricsBlackList.entrySet()) {
                String appId = appEntry.getKey();
                ret.append(appId).append("= {");
                for (Map.Entry<String, Map<String, PathFilter>> routeEntry : appEntry.getValue().entrySet()) {
                    String route = routeEntry.getKey();
                    ret.append(route).append("= ");
                    for (Map.Entry<String, PathFilter> metricsEntry : routeEntry.getValue().entrySet()) {
                        String metricsName = metricsEntry.getKey();
                        ret.append(metricsName).append("= ").append(metricsEntry.getValue().toString()).append(", ");
                    }
                }
                ret.append("}");
            }
            ret.append("}");
            return ret.toString();
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public static volatile MSCMetricsConfig instance;

    public static MSCMetricsConfig getInstance() {
        if (instance == null) {
            synchronized (MSCMetricsConfig.class) {
                if (instance == null) {
                    instance = new MSCMetricsConfig();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onConfigReceived(String json) {
        if (TextUtils.isEmpty(json)) return;
        Config config = parseConfig(json);
        updateConfig(config);
    }

    public MSCMetricsConfig() {
        super("msc_feature_metrics", Config.class);
    }

}
