/*
 * Holds the remote switches for lag and ANR watching and the response-delay settings, filled from
 * JSON by Gson. The sample-rate lookup lets a page's own rate override the default. When a section
 * is missing, its getters read as disabled, with timeout 0 and rate 0.
 */
package com.meituan.metrics.config;

import java.util.Map;

/**
 * The metrics remote config (read with Gson): lag and ANR monitor switches, the response-delay
 * config and the scroll-hitch sample rates. A page without its own rate takes the default one.
 */
public class MetricsRemoteConfigV2 {
    public boolean lagEnable;
    public boolean anrEnable;
    public long lagThreshold;
    public int maxReportCallstackTimes;
    public ResponseConfig responseConfig;
    public SampleRateConfig scrollHitchConfig;

    public static class SampleRateConfig {
        public float defaultSR;
        public Map<String, Float> pageSR;

        /**
         * With pageSR {"home":0.5} and defaultSR 0.1, "home" gives 0.5 while "list" and null give
         * 0.1.
         */
        public float getPageSR(String page) {
            if (pageSR != null && page != null) {
                Float rate = pageSR.get(page);
                if (rate != null) {
                    return rate;
                }
            }
            return defaultSR;
        }
    }

    /**
     * Inherits the rate fields, so one JSON object carries enable, timeout, defaultSR and pageSR.
     */
    public static class ResponseConfig extends SampleRateConfig {
        public boolean enable;
        public int timeout;
    }

    public boolean isLagEnable() {
        return lagEnable;
    }

    public boolean isAnrEnable() {
        return anrEnable;
    }

    public boolean isResponseEnable() {
        // With no response section, response monitoring reads as off.
        return responseConfig != null && responseConfig.enable;
    }

    public int getResponseTimeout() {
        return responseConfig == null ? 0 : responseConfig.timeout;
    }

    public float getResponsePageSR(String page) {
        return responseConfig == null ? 0f : responseConfig.getPageSR(page);
    }

    public float getScrollHitchPageSR(String page) {
        return scrollHitchConfig == null ? 0f : scrollHitchConfig.getPageSR(page);
    }

    @Override
    public String toString() {
        return "MetricsRemoteConfigV2{lag=" + lagEnable + ", anr=" + anrEnable + ", lagThreshold=" + lagThreshold
                + ", response=" + isResponseEnable() + "}";
    }
}
