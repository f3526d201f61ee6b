/*
 * Holds the metrics settings read from the Horn config "metrics_config". init first applies the
 * cached content from the last run, then registers for fresh content. Each update parses the whole
 * JSON into a new Config and swaps it in at once. The getters read whichever Config is current;
 * switches looked up by name are true only when the name appears in the matching list.
 */
package com.meituan.metrics.config;

import android.content.Context;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;

import java.util.List;

/**
 * Holds the metrics settings that come from the Horn config "metrics_config" (JSON read into
 * {@link Config}). Until a config arrives, or when it can't be read, every monitor switch is off
 * and the limits keep their defaults. Page, module and app-key switches hold when the name is
 * listed in the matching list of the config.
 */
public final class MetricsConfigManager {
    public static final String HORN_KEY = "metrics_config";

    private static final MetricsConfigManager INSTANCE = new MetricsConfigManager();

    /** Settings of the traffic trace started automatically (thresholds in MB). */
    public static class SmartTraceConfig {
        public boolean enable;
        /**
         * Gson keeps field initialisers when it builds these classes with their no-argument
         * constructors, so a config without "threshold" still gives 100.
         */
        public long threshold = 100;
    }

    public static class Config {
        public MetricsRemoteConfigV2 remoteConfig;
        public MetricsTrafficConfig trafficConfig;
        public MetricsTrafficConfig trafficTraceConfig;
        public SmartTraceConfig smartTraceConfig;
        /**
         * Gson matches JSON keys to these field names as they stand; any key the JSON lacks keeps
         * the value set here.
         */
        public String rfFeedbackBlock = "";
        public int maxCacheSize = 100;
        public boolean speedMeterSuppressed;
        public boolean dajuDisplayInfoEnabled;
        public boolean picassoEnabled;
        public boolean feedbackBlockEnabled;
        public boolean negativeRfCollectEnabled;
        public boolean negativeValuesEnable;
        public int negativeDetailLimit = 10;
        public int negativeFThreshold = 30;
        public long negativeRThreshold = 300;
        public int negativeValuesMaxCount = 20;
        public List<String> responsePages;
        public List<String> reportPages;
        public List<String> bizModules;
        public List<String> scrollBizModules;
        public List<String> webScrollBizModules;
        public List<String> ffpJsTagPages;
        public List<String> fixMSCPageRoutePages;
        public List<String> scrollMonitorAppKeys;
        public List<String> webTechStackAppKeys;
    }

    /**
     * Every update replaces the whole object, and the field is volatile, so a reader sees either
     * the old or the new settings and never a mix. Two getter calls in a row may still see
     * different configs.
     */
    private volatile Config config = new Config();

    private MetricsConfigManager() {
    }

    public static MetricsConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // the start's InitTask reads the remote config right after this: the last run's cached one
        String cached = Horn.accessCache(HORN_KEY);
        // The cached content is applied before registering, so settings from the last run hold
        // until fresh content arrives.
        if (!cached.isEmpty()) {
            update(cached);
        }
        Horn.register(HORN_KEY, (present, content) -> {
            // A callback with no content keeps the current settings instead of resetting them.
            if (present) {
                update(content);
            }
        });
    }

    /** Replaces the settings with the given config JSON; an unreadable one restores the defaults. */
    public void update(String json) {
        Config parsed = null;
        try {
            // Gson throws on malformed JSON and gives null for empty input; both cases end in the
            // defaults.
            parsed = new Gson().fromJson(json, Config.class);
        } catch (Exception ignored) {
        }
        // Nothing is merged. For example, {"maxCacheSize":50} turns every switch off and puts
        // negativeDetailLimit back to 10.
        config = parsed != null ? parsed : new Config();
    }

    private static boolean listed(List<String> names, String name) {
        // A missing list or a null name gives false; the match is exact and case-sensitive.
        return names != null && name != null && names.contains(name);
    }

    public MetricsRemoteConfigV2 getRemoteConfig() {
        // This is null when the config has no "remoteConfig" object.
        return config.remoteConfig;
    }

    public MetricsRemoteConfigV2 getRemoteConfigV2() {
        return config.remoteConfig;
    }

    public MetricsTrafficConfig getTrafficConfig() {
        MetricsTrafficConfig traffic = config.trafficConfig;
        // The fallback is a new object on each call, so changes made to it are not kept.
        return traffic != null ? traffic : new MetricsTrafficConfig();
    }

    public MetricsTrafficConfig getTrafficTraceConfig() {
        MetricsTrafficConfig trace = config.trafficTraceConfig;
        // Falls back first to the traffic config, then to its defaults.
        return trace != null ? trace : getTrafficConfig();
    }

    public SmartTraceConfig getSmartTraceConfig() {
        SmartTraceConfig smartTrace = config.smartTraceConfig;
        return smartTrace != null ? smartTrace : new SmartTraceConfig();
    }

    public String getRfFeedbackBlock() {
        return config.rfFeedbackBlock;
    }

    public int getMaxCacheSize() {
        return config.maxCacheSize;
    }

    public int getNegativeDetailLimit() {
        return config.negativeDetailLimit;
    }

    public int getNegativeFThreshold() {
        return config.negativeFThreshold;
    }

    public long getNegativeRThreshold() {
        return config.negativeRThreshold;
    }

    public int getNegativeValuesMaxCount() {
        return config.negativeValuesMaxCount;
    }

    public boolean isSpeedMeterSuppressed() {
        return config.speedMeterSuppressed;
    }

    public boolean isDajuDisplayInfoEnabled() {
        return config.dajuDisplayInfoEnabled;
    }

    public boolean isPicassoEnabled() {
        return config.picassoEnabled;
    }

    public boolean isFeedbackBlockEnabled() {
        return config.feedbackBlockEnabled;
    }

    public boolean isNegativeRfCollectEnabled() {
        return config.negativeRfCollectEnabled;
    }

    public boolean isNegativeValuesEnable() {
        return config.negativeValuesEnable;
    }

    /** Response-delay monitoring of the page. */
    public boolean isPageEnabled(String pageName) {
        // Monitoring and reporting use separate lists, so a page may be monitored without being
        // reported.
        return listed(config.responsePages, pageName);
    }

    /** Whether the page's response delays are reported. */
    public boolean shouldReport(String pageName) {
        return listed(config.reportPages, pageName);
    }

    public boolean isBizModuleEnabled(String pageNickname) {
        return listed(config.bizModules, pageNickname);
    }

    public boolean isBizModuleScrollEnable(String name) {
        return listed(config.scrollBizModules, name);
    }

    public boolean isWebBizModuleScrollEnable(String name) {
        return listed(config.webScrollBizModules, name);
    }

    public boolean isFFPJsTagsEnabled(String activityName) {
        return listed(config.ffpJsTagPages, activityName);
    }

    public boolean isFixMSCPageRouteEnabled(String pageNickname) {
        return listed(config.fixMSCPageRoutePages, pageNickname);
    }

    public boolean isScrollMonitorEnabled(String appKey) {
        return listed(config.scrollMonitorAppKeys, appKey);
    }

    public boolean isWebTechStack(String appKey) {
        return listed(config.webTechStackAppKeys, appKey);
    }
}
