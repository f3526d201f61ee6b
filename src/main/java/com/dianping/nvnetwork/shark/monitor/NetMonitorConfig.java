/*
 * Holds the process-wide network-monitoring settings as one lazily created singleton whose
 * volatile fields are refreshed from a flat JSON object by applyConfig. applyConfig copies the
 * simple settings into fields once per call. The threshold getters instead re-read and split
 * "slow|fast" strings from the stored JSON on every call, so they follow a new config as soon as
 * it is assigned. Static members record foreground and background transitions and cache the
 * results of OS-brand probing. Cellular eligibility is decided only on the first applyConfig that
 * finds cellularEnabled null, and that call may start a cellular probe.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.os.Build;
import android.text.TextUtils;

import com.sankuai.common.utils.ProcessUtils;
import com.dianping.nvnetwork.shark.cellular.CellularProbeManager;
import dianping.com.nvlinker.AppContextProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于网络诊断的配置
 */
public final class NetMonitorConfig {
    /**
     * Published through double-checked locking in getInstance; volatile makes the fully built
     * object visible to threads that read it without taking the lock.
     */
    public static volatile NetMonitorConfig instance;

    // 缓存：是否为鸿蒙系统
    public static Boolean harmonyOs;

    // 缓存：鸿蒙系统版本
    public static String harmonyOsVersion;

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<Integer> defaultPorts = Arrays.asList(80, 443);

    /**
     * Starts true, so code that runs before the first setForeground call treats the app as in the
     * foreground.
     */
    public static volatile boolean foreground = true;
    /**
     * Both timestamps are wall-clock milliseconds from System.currentTimeMillis and stay 0 until
     * the matching transition is first reported.
     */
    public static long foregroundTime = 0L;

    public static long backgroundTime = 0L;

    /**
     * False until applyConfig reads NetMonitor.Enable; SharkTrafficListener.appendTo returns at
     * once while this is false.
     */
    public volatile boolean enabled;

    public volatile int pingCount = 2;

    /**
     * The host defaults are repeated as fallbacks in applyConfig, so a config without these keys
     * resets them to the same values.
     */
    public volatile String defaultPingHost = "shark.dianping.com";

    public volatile String defaultHttpPingHost = "p0.meituan.net";

    // 结果可用的有效时间，单位毫秒
    public volatile int requestResultValidTime = 5000;

    /**
     * applyConfig assigns new sets to these fields instead of changing the old ones, so a caller
     * holding a set from an earlier config keeps seeing its contents.
     */
    public volatile HashSet<String> confHostList = new HashSet<>();
    public volatile HashSet<String> imgHostList = new HashSet<>();
    public volatile HashSet<String> fileHostList = new HashSet<>();

    /**
     * Null until the first applyConfig, and afterwards an empty set when the key is missing;
     * SharkTrafficListener null-checks it before use.
     */
    public volatile HashSet<String> ttfbDomainsOnly;
    /**
     * The field defaults are false, but applyConfig falls back to true for both idempotentOnly and
     * httpRttEnable, so their values change after the first config even when the keys are absent.
     */
    public volatile boolean idempotentOnly;

    public volatile boolean enableV2;

    public volatile int reportSimpleRate;

    // 短链的连续断连次数
    public volatile int shortlinkOfflineCount = 8;

    // 百分位
    public volatile int percentile;

    // 自动计算线速度的时间间隔
    public volatile int recomputeInterval;

    // 自动计算线速度时，TCP网速请求的最小数量
    public volatile int recomputeCountMin;

    // 自动计算线速度时，TTFB网速请求的最小数量
    public volatile int recomputeTTFBCountMin;

    /**
     * Zero until applyConfig, which falls back to 10 000 when the key is missing;
     * recomputeInterval (10 000) and the two recompute minimums (5) are likewise zero before the
     * first config.
     */
    public volatile int cacheTimeout;

    // api host 黑名单
    public volatile HashSet<String> apiHostBlackList = new HashSet<>();

    /**
     * Replaced only when NetMonitor.tcpRttQuicThreshold parses; a missing or malformed part keeps
     * the previous value instead of going back to 480.
     */
    public volatile int tcpRttQuicFirstThreshold = 480;
    public volatile int tcpRttQuicSecondThreshold = 480;
    public volatile int minCalTPWinReqSize = 2;
    public volatile int minCalTPWinRevSize = 8000;

    public volatile boolean httpRttEnable;

    public volatile boolean mediaEnabled;
    /**
     * Replaced only by a parsed list of at least four values, and only while
     * NetMonitor.MediaEnable is true; otherwise the media settings keep what the last enabled
     * config or the initializer set.
     */
    public volatile List<Integer> mediaTcpRttTps = Arrays.asList(40,70,100,140);
    public volatile double mediaCrnRttWeight = 50;
    public volatile double mediaCrnThroughputWeight = 50;
    public volatile double mediaCrnTcpRttTp = 20;
    public volatile double mediaCrnHttpRttTp = 100;
    public volatile double mediaCrnThroughputTp = 202940;
    public volatile List<Integer> mediaCrnScoreThresholds = Arrays.asList(20,40,80,100);

    /**
     * The durations below are milliseconds: 20 000 for the passive ping windows and 10 000 for the
     * minimums.
     */
    public volatile boolean pingPassiveV2Enable = false;
    public volatile int tcpPingPassivePingDuration = 20 * 1000;
    public volatile int httpPingPassivePingDuration = 20 * 1000;
    public volatile int tcpPingMinDuration = 10 * 1000;
    public volatile int httpPingMinDuration = 10 * 1000;

    public volatile boolean cellularPreHeatWhenInit = true;
    public volatile boolean cellularPreHeatWhenBadNetwork;
    public volatile boolean cellularEnableRequestTimeout;

    public volatile boolean showHintEnabled = false;
    /**
     * Tri-state: null means eligibility is not decided yet. applyConfig decides it once, later
     * configs leave it as is, and isCellularEnabled turns null into false.
     */
    public volatile Boolean cellularEnabled;
    public volatile int cellularTimeout = 5000;
    /**
     * 100 * 1024 * 1024 = 104 857 600, which fits in an int; the config value is read with optInt.
     */
    public volatile int cellularTrafficLimit = 100 * 1024 * 1024;
    public volatile int minRequestCellularInterval = 60 * 1000;
    public volatile int cellularAckTimeoutTimes = 3;
    public volatile int cellularAckThresholdMs = 1000;
    public volatile int cellularFailTimes = 3;
    public volatile int cellularProbeIntervalMs = 30 * 1000;
    public volatile int cellularWifiMonitorIntervalMs = 10 * 1000;
    public volatile int cellularProbeCount = 3;
    public volatile boolean cellularProbeEnabled;
    public volatile String cellularProbeHost = "shark.dianping.com";
    public volatile int cellularPingTimeoutMs = 2000;
    public volatile int cellularExcellentThresholdMs = 200;
    public volatile int cellularPoorThresholdMs = 800;
    /**
     * 24 * 7 = 168 hours; the config value is read with optLong.
     */
    public volatile long cellularHintTiredHours = 24 * 7L;

    public volatile boolean extraLogV2Enable = false;

    public volatile boolean enableOptimizeSharkLog;

    /**
     * Assigned by applyConfig; the threshold and ping-interval getters read this object on every
     * call instead of cached fields.
     */
    public JSONObject config = new JSONObject();

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static NetMonitorConfig getInstance() {
        if (instance == null) {
            synchronized (NetMonitorConfig.class) {
                if (instance == null) {
                    instance = new NetMonitorConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Stamps only the timestamp of the new state, so foregroundTime keeps the last move to the
     * foreground and backgroundTime the last move to the background.
     */
    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
        if (isForeground) {
            foregroundTime = System.currentTimeMillis();
        } else {
            backgroundTime = System.currentTimeMillis();
        }
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static long getForegroundTime() {
        return foregroundTime;
    }

    public static long getBackgroundTime() {
        return backgroundTime;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getReportSimpleRate() {
        return reportSimpleRate;
    }

    public final int getPingCount() {
        return pingCount;
    }

    public final String getDefaultPingHost() {
        return defaultPingHost;
    }

    public final String getDefaultHttpPingHost() {
        return defaultHttpPingHost;
    }

    /**
     * Reads NetMonitor.PingTP as "slow|fast" and returns the second part: "750|180" gives 180.
     * With a single part, an empty second part or a non-number, it returns the default 180.
     */
    public final int getPingTpFastThreshold() {
        String pingTP = config.optString("NetMonitor.PingTP", null);
        if (pingTP != null) {
            String[] tps = pingTP.split("\\|");
            if (tps != null && tps.length >= 2 && !TextUtils.isEmpty(tps[1])) {
                try {
                    return Integer.parseInt(tps[1]);
                } catch (Exception ex) {}
            }
        }
        return 180;
    }

    /**
     * Same string as getPingTpFastThreshold but the first part: "600|150" gives 600, while "|150"
     * gives the default 750 because the first part is empty.
     */
    public final int getPingTpSlowThreshold() {
        String pingTP = config.optString("NetMonitor.PingTP", null);
        if (pingTP != null) {
            String[] tps = pingTP.split("\\|");
            if (tps != null && tps.length >= 2 && !TextUtils.isEmpty(tps[0])) {
                try {
                    return Integer.parseInt(tps[0]);
                } catch (Exception ex) {}
            }
        }
        return 750;
    }

    /**
     * HTTP ping counterpart of the TCP ping thresholds, read from NetMonitor.HttpPingTP with the
     * same slow|fast layout and the 180/750 defaults.
     */
    public final int getHttpPingFastThreshold() {
        String httpPingTp = config.optString("NetMonitor.HttpPingTP", null);
        if (httpPingTp != null) {
            String[] tps = httpPingTp.split("\\|");
            if (tps != null && tps.length >= 2 && !TextUtils.isEmpty(tps[1])) {
                try {
                    return Integer.parseInt(tps[1]);
                } catch (Exception ex) {}
            }
        }
        return 180;
    }

    public final int getHttpPingSlowThreshold() {
        String httpPingTp = config.optString("NetMonitor.HttpPingTP", null);
        if (httpPingTp != null) {
            String[] tps = httpPingTp.split("\\|");
            if (tps != null && tps.length >= 2 && !TextUtils.isEmpty(tps[0])) {
                try {
                    return Integer.parseInt(tps[0]);
                } catch (Exception ex) {}
            }
        }
        return 750;
    }

    /**
     * Parses NetMonitor.TTFBThresholdTime; the V2 variants read the separate key
     * TTFBThresholdTimeV2 but share the format and defaults.
     */
    public final int getTtfbFastThreshold() {
        String ttfb = config.optString("NetMonitor.TTFBThresholdTime", null);
        if (ttfb != null) {
            String[] ttfbs = ttfb.split("\\|");
            if (ttfbs != null && ttfbs.length >= 2 && !TextUtils.isEmpty(ttfbs[1])) {
                try {
                    return Integer.parseInt(ttfbs[1]);
                } catch (Exception ex) {}
            }
        }
        return 180;
    }

    public final int getTtfbV2FastThreshold() {
        String ttfb = config.optString("NetMonitor.TTFBThresholdTimeV2", null);
        if (ttfb != null) {
            String[] ttfbs = ttfb.split("\\|");
            if (ttfbs != null && ttfbs.length >= 2 && !TextUtils.isEmpty(ttfbs[1])) {
                try {
                    return Integer.parseInt(ttfbs[1]);
                } catch (Exception ex) {}
            }
        }
        return 180;
    }

    public final int getTtfbSlowThreshold() {
        String ttfb = config.optString("NetMonitor.TTFBThresholdTime", null);
        if (ttfb != null) {
            String[] ttfbs = ttfb.split("\\|");
            if (ttfbs != null && ttfbs.length >= 2 && !TextUtils.isEmpty(ttfbs[0])) {
                try {
                    return Integer.parseInt(ttfbs[0]);
                } catch (Exception ex) {}
            }
        }
        return 750;
    }

    public final int getTtfbV2SlowThreshold() {
        String ttfb = config.optString("NetMonitor.TTFBThresholdTimeV2", null);
        if (ttfb != null) {
            String[] ttfbs = ttfb.split("\\|");
            if (ttfbs != null && ttfbs.length >= 2 && !TextUtils.isEmpty(ttfbs[0])) {
                try {
                    return Integer.parseInt(ttfbs[0]);
                } catch (Exception ex) {}
            }
        }
        return 750;
    }

    /**
     * Thresholds from NetMonitor.ThresholdTime and ThresholdTimeV2, again with the slow value
     * first and the fast value second.
     */
    public final int getThresholdFastTime() {
        String threshold = config.optString("NetMonitor.ThresholdTime", null);
        if (threshold != null) {
            String[] thresholds = threshold.split("\\|");
            if (thresholds != null && thresholds.length >= 2 && !TextUtils.isEmpty(thresholds[1])) {
                try {
                    return Integer.parseInt(thresholds[1]);
                } catch (Exception ex) {}
            }
        }
        return 180;
    }

    public final int getThresholdV2FastTime() {
        String threshold = config.optString("NetMonitor.ThresholdTimeV2", null);
        if (threshold != null) {
            String[] thresholds = threshold.split("\\|");
            if (thresholds != null && thresholds.length >= 2 && !TextUtils.isEmpty(thresholds[1])) {
                try {
                    return Integer.parseInt(thresholds[1]);
                } catch (Exception ex) {}
            }
        }
        return 180;
    }

    public final int getThresholdSlowTime() {
        String threshold = config.optString("NetMonitor.ThresholdTime", null);
        if (threshold != null) {
            String[] thresholds = threshold.split("\\|");
            if (thresholds != null && thresholds.length >= 2 && !TextUtils.isEmpty(thresholds[0])) {
                try {
                    return Integer.parseInt(thresholds[0]);
                } catch (Exception ex) {}
            }
        }
        return 750;
    }

    public final int getThresholdV2SlowTime() {
        String threshold = config.optString("NetMonitor.ThresholdTimeV2", null);
        if (threshold != null) {
            String[] thresholds = threshold.split("\\|");
            if (thresholds != null && thresholds.length >= 2 && !TextUtils.isEmpty(thresholds[0])) {
                try {
                    return Integer.parseInt(thresholds[0]);
                } catch (Exception ex) {}
            }
        }
        return 750;
    }

    /**
     * These values are counts, not milliseconds: "8|3" gives a fast threshold of 3 and a slow
     * threshold of 8, the same as the defaults.
     */
    public final int getLonglinkFastThreshold() {
        String threshold = config.optString("NetMonitor.longlinkRequestResult", null);
        if (threshold != null) {
            String[] thresholds = threshold.split("\\|");
            if (thresholds != null && thresholds.length >= 2 && !TextUtils.isEmpty(thresholds[1])) {
                try {
                    return Integer.parseInt(thresholds[1]);
                } catch (Exception ex) {}
            }
        }
        return 3;
    }

    public final int getLonglinkSlowThreshold() {
        String threshold = config.optString("NetMonitor.longlinkRequestResult", null);
        if (threshold != null) {
            String[] thresholds = threshold.split("\\|");
            if (thresholds != null && thresholds.length >= 2 && !TextUtils.isEmpty(thresholds[0])) {
                try {
                    return Integer.parseInt(thresholds[0]);
                } catch (Exception ex) {}
            }
        }
        return 8;
    }

    /**
     * Milliseconds, returned as a double because optDouble is used; 60 000 when the key is absent
     * or not numeric.
     */
    public final double getPingInterval() {
        return config.optDouble("NetMonitor.PingInterval", 60 * 1000);
    }

    /**
     * Separate key with a 10 000 ms fallback, parsed the same way as getPingInterval.
     */
    public final double getPingIntervalForWeak() {
        return config.optDouble("NetMonitor.PingIntervalForWeak", 10 * 1000);
    }

    public final boolean isPingReport() {
        return config.optBoolean("NetMonitor.PingReport", false);
    }

    /**
     * Builds a set from a JSON array, skipping empty entries and collapsing duplicates. A null
     * array gives an empty set, so callers never get null here, and the result is a HashSet, which
     * the casts in applyConfig rely on.
     */
    public final Set<String> parseStringSet(JSONArray jsonArray) {
        Set<String> result = new HashSet<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                String domain = jsonArray.optString(i);
                if (!TextUtils.isEmpty(domain)) {
                    result.add(domain);
                }
            }
        }
        return result;
    }

    private void getTtfbQuicThreshold(String ttfbQuicThreshold) {
        if (!TextUtils.isEmpty(ttfbQuicThreshold)) {
            String[] thresholdTimes = ttfbQuicThreshold.split("\\|");
            if (thresholdTimes != null && thresholdTimes.length >= 2) {
                try {
                    if (!TextUtils.isEmpty(thresholdTimes[0])) {
                        Integer.parseInt(thresholdTimes[0]);
                    }
                } catch (Exception ignored) {
                }

                try {
                    if (!TextUtils.isEmpty(thresholdTimes[1])) {
                        Integer.parseInt(thresholdTimes[1]);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    // 通过反射读取系统品牌判断是否为鸿蒙系统，结果缓存
    private static boolean isHarmonyOs() {
        // Reads the static cache into a local once, so a concurrent write cannot change the value
        // between the null check and the return.
        Boolean cached = harmonyOs;
        if (cached != null) {
            return cached;
        }
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // Reflection lets this run on devices without that class; any Throwable, such as a
            // missing class or method, leaves harmonyOs null and falls through to false.
            harmonyOs = "harmony".equals(buildEx.getMethod("getOsBrand").invoke(buildEx));
        } catch (Throwable ignored) {
        }
        // The negative result is cached too, so later calls skip the reflection.
        if (harmonyOs == null) {
            harmonyOs = Boolean.FALSE;
        }
        return harmonyOs;
    }

    // 通过系统属性读取鸿蒙版本，失败时为 "unknown"，结果缓存
    private static String getHarmonyOsVersion() {
        // Once a non-null value is stored, later calls return it without reflection.
        String cached = harmonyOsVersion;
        if (cached == null) {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                // android.os.SystemProperties is hidden API and is reached by reflection; on
                // failure "unknown" is cached so the lookup is not retried.
                harmonyOsVersion = (String) systemProperties.getDeclaredMethod("get", String.class)
                        .invoke(systemProperties, "hw_sc.build.platform.version");
            } catch (Throwable t) {
                harmonyOsVersion = "unknown";
            }
            cached = harmonyOsVersion;
        }
        return cached;
    }

    /**
     * Stores the JSON, then copies each key into its field with the fallback shown. Keys missing
     * from conf reset their fields to those fallbacks, except the media group, which is skipped
     * while media is off, and the QUIC thresholds, which are kept on bad input. It can be called
     * again to refresh the settings.
     */
    public final void applyConfig(JSONObject conf) {
        // Assigned first, so the getters that read config and the later lines of this method see
        // the new object.
        this.config = conf;
        enabled = config.optBoolean("NetMonitor.Enable", false);
        reportSimpleRate = config.optInt("NetMonitor.ReportSimpleRate", 0);
        defaultPingHost = config.optString("NetMonitor.DefaultPingHost", "shark.dianping.com");
        defaultHttpPingHost = config.optString("NetMonitor.DefaultHttpPingHost", "p0.meituan.net");
        pingCount = config.optInt("NetMonitor.PingCount", 2);
        minCalTPWinReqSize = config.optInt("NetMonitor.minCalTPWinReqSize", 2);
        minCalTPWinRevSize = config.optInt("NetMonitor.minCalTPWinRevSize", 8 * 1000);
        // A missing key gives an empty set, so SharkTrafficListener then finds no host in it.
        ttfbDomainsOnly = (HashSet<String>) parseStringSet(config.optJSONArray("NetMonitor.ttfbDomainsOnly"));
        idempotentOnly = config.optBoolean("NetMonitor.idempotentOnly", true);
        httpRttEnable = config.optBoolean("NetMonitor.httpRttEnable", true);
        cacheTimeout = config.optInt("NetMonitor.cacheTimeout", 10 * 1000);
        enableV2 = config.optBoolean("NetMonitor.EnableV2", false);
        recomputeInterval = config.optInt("NetMonitor.recomputeInterval", 10 * 1000);
        recomputeCountMin = config.optInt("NetMonitor.recomputeCountMin", 5);
        recomputeTTFBCountMin = config.optInt("NetMonitor.recomputeTTFBCountMin", 5);
        percentile = config.optInt("NetMonitor.percentile", 0);
        requestResultValidTime = config.optInt("NetMonitor.requestResultValidTime", 5000);
        shortlinkOfflineCount = config.optInt("NetMonitor.shortlinkOfflineCount", 8);

        confHostList = (HashSet<String>) parseStringSet(config.optJSONArray("NetMonitor.confHostList"));
        imgHostList = (HashSet<String>) parseStringSet(config.optJSONArray("NetMonitor.imgHostList"));
        fileHostList = (HashSet<String>) parseStringSet(config.optJSONArray("NetMonitor.fileHostList"));
        apiHostBlackList = (HashSet<String>) parseStringSet(config.optJSONArray("NetMonitor.apiHostBlackList"));

        // optString without a fallback returns an empty string for a missing key, so the isEmpty
        // check skips parsing. "300|600" sets the thresholds to 300 and 600, while "abc|600" keeps
        // the old first value and sets the second to 600.
        String tcpRttQuicThreshold = config.optString("NetMonitor.tcpRttQuicThreshold");
        if (!TextUtils.isEmpty(tcpRttQuicThreshold)) {
            String[] thresholdTimes = tcpRttQuicThreshold.split("\\|");
            if (thresholdTimes != null && thresholdTimes.length >= 2) {
                try {
                    if (!TextUtils.isEmpty(thresholdTimes[0])) {
                        tcpRttQuicFirstThreshold = Integer.parseInt(thresholdTimes[0]);
                    }
                } catch (Exception ignored) {
                }

                try {
                    if (!TextUtils.isEmpty(thresholdTimes[1])) {
                        tcpRttQuicSecondThreshold = Integer.parseInt(thresholdTimes[1]);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        getTtfbQuicThreshold(config.optString("NetMonitor.ttfbQuicThreshold"));

        mediaEnabled = config.optBoolean("NetMonitor.MediaEnable", false);
        if (mediaEnabled) {
            List<Integer> tcpRttList = parseIntList(config.optString("NetMonitor.MediaTcpRttTpList", null));
            // Fewer than four parsed values, for example "40|70|x", which gives [40, 70], leave
            // the current list in place.
            if (tcpRttList != null && tcpRttList.size() >= 4) {
                mediaTcpRttTps = tcpRttList;
            }
            mediaCrnRttWeight = config.optDouble("NetMonitor.MediaCrnRttWeight", 50);
            mediaCrnThroughputWeight = config.optDouble("NetMonitor.MediaCrnThroughputWeight", 50);
            mediaCrnTcpRttTp = config.optDouble("NetMonitor.MediaCrnTcpRttTp", 20);
            mediaCrnHttpRttTp = config.optDouble("NetMonitor.MediaCrnHttpRttTp", 100);
            mediaCrnThroughputTp = config.optDouble("NetMonitor.MediaCrnThroughputTp", 202940);
            List<Integer> scoreThresholdList = parseIntList(config.optString("NetMonitor.MediaCrnScoreThresholdList", null));
            // Uses the same four-value minimum as the RTT list.
            if (scoreThresholdList != null && scoreThresholdList.size() >= 4) {
                mediaCrnScoreThresholds = scoreThresholdList;
            }
        }

        // ping简单优化
        pingPassiveV2Enable = config.optBoolean("NetMonitor.pingPassiveV2Enable", false);
        tcpPingPassivePingDuration = config.optInt("NetMonitor.tcpPingPassivePingDuration", 20 * 1000);
        httpPingPassivePingDuration = config.optInt("NetMonitor.httpPingPassivePingDuration", 20 * 1000);
        tcpPingMinDuration = config.optInt("NetMonitor.tcpPingMinDuration", 10 * 1000);
        httpPingMinDuration = config.optInt("NetMonitor.httpPingMinDuration", 10 * 1000);
        extraLogV2Enable = config.optBoolean("NetMonitor.extraLogV2Enable", false);
        enableOptimizeSharkLog = config.optBoolean("NetMonitor.enableOptimizeSharkLog", false);
        config.optBoolean("NetMonitor.enableNewDiagnostic", false);

        cellularProbeEnabled = config.optBoolean("NetMonitor.cellularProbeEnable", false);
        cellularTimeout = config.optInt("NetMonitor.cellularTimeout", 5000);
        cellularTrafficLimit = config.optInt("NetMonitor.cellularTrafficLimit", 100 * 1024 * 1024);
        showHintEnabled = config.optBoolean("NetMonitor.enableShowHint", false);
        // 1min
        minRequestCellularInterval = config.optInt("NetMonitor.minRequestCellularInterval", 60 * 1000);
        cellularAckTimeoutTimes = config.optInt("NetMonitor.cellularAckTimeoutTimes", 3);
        cellularAckThresholdMs = config.optInt("NetMonitor.cellularAckThresholdMs", 1000);
        cellularFailTimes = config.optInt("NetMonitor.cellularFailTimes", 3);
        cellularProbeIntervalMs = config.optInt("NetMonitor.cellularProbeIntervalMs", 30 * 1000);
        cellularWifiMonitorIntervalMs = config.optInt("NetMonitor.cellularWifiMonitorIntervalMs", 10 * 1000);
        cellularProbeCount = config.optInt("NetMonitor.cellularProbeCount", 3);
        cellularProbeHost = config.optString("NetMonitor.cellularProbeHost", "shark.dianping.com");
        cellularPingTimeoutMs = config.optInt("NetMonitor.cellularPingTimeoutMs", 2 * 1000);
        cellularExcellentThresholdMs = config.optInt("NetMonitor.cellularExcellentThresholdMs", 200);
        cellularPoorThresholdMs = config.optInt("NetMonitor.cellularPoorThresholdMs", 800);
        cellularHintTiredHours = config.optLong("NetMonitor.cellularHintTiredHours", 24*7);
        cellularPreHeatWhenInit = config.optBoolean("NetMonitor.cellularPreHeatWhenInit", true);
        cellularPreHeatWhenBadNetwork = config.optBoolean("NetMonitor.cellularPreHeatWhenBadNetwork", false);
        cellularEnableRequestTimeout = config.optBoolean("NetMonitor.cellularEnableRequestTimeout", false);

        // Computed on every call but used only while cellularEnabled is still null.
        boolean eligible = ProcessUtils.isMainProcess(AppContextProvider.getContext());
        // Decided once: a later config with different cellular keys does not change it, and a call
        // to isCellularEnabled before the first applyConfig fixes it at false.
        if (cellularEnabled == null) {
            boolean enableCellularOpt = config.optBoolean("NetMonitor.enableCellularOpt", false);
            int minApi = config.optInt("NetMonitor.cellularMinApi", 24);
            Set<String> manufacturerWhiteList = parseStringSet(config.optJSONArray("NetMonitor.cellularManufacturerWhiteList"));
            Set<String> deviceModelBlackList = parseStringSet(config.optJSONArray("NetMonitor.cellularDeviceModelBlackList"));
            // An empty string means no version whitelist, which excludes every device that
            // isHarmonyOs flags.
            String harmonyWhiteList = config.optString("NetMonitor.cellularHarmonyWhiteVersions", "");

            boolean cellularOptEnabled = false;
            // All three gates must pass: an SDK level of at least minApi (default 24), the main
            // process, and the NetMonitor.enableCellularOpt switch.
            if (Build.VERSION.SDK_INT >= minApi && eligible && enableCellularOpt) {
                boolean harmony = isHarmonyOs();
                boolean inHarmonyWhiteList = false;
                if (harmony) {
                    if (!TextUtils.isEmpty(harmonyWhiteList)) {
                        // A "*" anywhere in the string admits any version; otherwise the version
                        // must appear as a substring, so "3.0.0,4.0.0" admits version 4.0.0.
                        if (harmonyWhiteList.contains("*")) {
                            inHarmonyWhiteList = true;
                        } else {
                            inHarmonyWhiteList = harmonyWhiteList.contains(getHarmonyOsVersion());
                        }
                    }
                }
                // 鸿蒙系统需要在版本白名单内
                if (!harmony || inHarmonyWhiteList) {
                    // An empty model blacklist admits every model and an empty manufacturer
                    // whitelist admits every manufacturer; otherwise Build.MODEL and
                    // Build.MANUFACTURER must match an entry exactly.
                    if (deviceModelBlackList.isEmpty() || !deviceModelBlackList.contains(Build.MODEL)) {
                        if (manufacturerWhiteList.isEmpty() || manufacturerWhiteList.contains(Build.MANUFACTURER)) {
                            cellularOptEnabled = true;
                        }
                    }
                }
            }
            // Stores the decision, false included, so this block does not run on later calls.
            cellularEnabled = cellularOptEnabled;
            // When the device is eligible and pre-heat on init is on (default true), a probe is
            // submitted at once with the application context.
            if (cellularEnabled && cellularPreHeatWhenInit) {
                CellularProbeManager.getInstance(AppContextProvider.getContext()).submitProbe();
            }
        }
    }

    /**
     * Splits on '|' and parses each part as an int, skipping parts that fail and printing their
     * stack trace. Returns null for null or empty input and for input of only separators, such as
     * "||", whose split is empty; "40|x|100" gives [40, 100].
     */
    public final List<Integer> parseIntList(String tcpRttList) {
        List<Integer> ret = null;
        if (!TextUtils.isEmpty(tcpRttList)) {
            ret = new ArrayList<>();
            String[] splitIntList = tcpRttList.split("\\|");
            if (splitIntList != null && splitIntList.length != 0) {
                for (String rttPart : splitIntList) {
                    try {
                        ret.add(Integer.parseInt(rttPart));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } else {
                return null;
            }
        }
        return ret;
    }

    // cellular functions
    public final boolean isCellularEnabled() {
        // Turns an undecided value into false and stores it, which also stops applyConfig from
        // deciding it later.
        if (cellularEnabled == null) {
            cellularEnabled = false;
        }
        return cellularEnabled;
    }

    public final int getCellularTimeout() {
        return cellularTimeout;
    }

    public final int getCellularTrafficLimit() {
        return cellularTrafficLimit;
    }

    public final int getMinRequestCellularInterval() {
        return minRequestCellularInterval;
    }

    public final int getCellularProbeIntervalMs() {
        return cellularProbeIntervalMs;
    }

    public final int getRequestResultValidTime() {
        return requestResultValidTime;
    }

    public final int getPercentile() {
        return percentile;
    }

    /**
     * Returns null before the first applyConfig.
     */
    public final Set<String> getTtfbDomainsOnly() {
        return ttfbDomainsOnly;
    }

    public final boolean isIdempotentOnly() {
        return idempotentOnly;
    }

    public final int getCacheTimeout() {
        return cacheTimeout;
    }

    public final int getShortlinkOfflineCount() {
        return shortlinkOfflineCount;
    }

    public final boolean isEnableV2() {
        return enableV2;
    }

    public final int getRecomputeInterval() {
        return recomputeInterval;
    }

    public final int getRecomputeCountMin() {
        return recomputeCountMin;
    }

    public final int getRecomputeTTFBCountMin() {
        return recomputeTTFBCountMin;
    }

    public final Set<String> getConfHostList() {
        return confHostList;
    }

    public final Set<String> getFileHostList() {
        return fileHostList;
    }

    public final Set<String> getImgHostList() {
        return imgHostList;
    }

    public final Set<String> getApiHostBlackList() {
        return apiHostBlackList;
    }

    public final int getTcpRttQuicFirstThreshold() {
        return tcpRttQuicFirstThreshold;
    }

    public final int getTcpRttQuicSecondThreshold() {
        return tcpRttQuicSecondThreshold;
    }

    public final boolean isMediaEnabled() {
        return mediaEnabled;
    }

    public final int getMinCalTPWinReqSize() {
        return minCalTPWinReqSize;
    }

    public final int getMinCalTPWinRevSize() {
        return minCalTPWinRevSize;
    }

    public final boolean isHttpRttEnable() {
        return httpRttEnable;
    }

    public final int getCellularProbeCount() {
        return cellularProbeCount;
    }

    public final boolean isCellularProbeEnabled() {
        return cellularProbeEnabled;
    }

    public final String getCellularProbeHost() {
        return cellularProbeHost;
    }

    public final int getCellularPoorThresholdMs() {
        return cellularPoorThresholdMs;
    }

    public final int getCellularExcellentThresholdMs() {
        return cellularExcellentThresholdMs;
    }

    public final int getCellularWifiMonitorIntervalMs() {
        return cellularWifiMonitorIntervalMs;
    }

    public final int getCellularAckTimeoutTimes() {
        return cellularAckTimeoutTimes;
    }

    public final int getCellularAckThresholdMs() {
        return cellularAckThresholdMs;
    }

    public final int getCellularPingTimeoutMs() {
        return cellularPingTimeoutMs;
    }

    public final int getCellularFailTimes() {
        return cellularFailTimes;
    }

    public final boolean isCellularRequestTimeoutEnabled() {
        return cellularEnableRequestTimeout;
    }

    public final boolean isPreHeatWhenBadNetwork() {
        return cellularPreHeatWhenBadNetwork;
    }
}
