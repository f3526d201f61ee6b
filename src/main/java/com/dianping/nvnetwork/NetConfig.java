/*
 * One eagerly built instance holds the NV stack's switches, limits and URL sets as public volatile
 * fields, and its getters read them back with little or no logic. Writes go straight to the
 * fields, and volatile makes a newly assigned value or collection reference visible to threads
 * that read it later. Only a few getters do more: isQuicEnabledOnActiveNetwork needs two switches,
 * getReportTunnelWhitelist hands out a copy, isInSilentWindow compares the clock, and processUrl
 * returns its argument. Collection fields that start as immutable empty collections must be
 * replaced whole, since adding to them throws UnsupportedOperationException.
 */
package com.dianping.nvnetwork;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The NV network stack's switches and limits, process-wide. Each field holds the stack's
 * default; the host may change them at start (the fields are public), before requests run.
 */
public final class NetConfig {

    /** Told when the long-link tunnel is switched off (true) or on again (false). */
    public interface TunnelSwitchListener {
        void onTunnelSwitch(boolean closeTunnel);
    }

    /**
     * Created when the class loads, so getInstance never returns null and every caller reads and
     * writes the same fields.
     */
    private static final NetConfig INSTANCE = new NetConfig();

    /**
     * Off by default; isZeroRttEnabled and isEnable0Rtt both read this one field, so they always
     * agree.
     */
    public volatile boolean zeroRttEnabled;
    /**
     * These three, like longLinkMonitorEnabled, default to true; every other switch here starts
     * false.
     */
    public volatile boolean reportEnabled = true;
    public volatile boolean zipEnabled = true;
    public volatile boolean sharkMonitorEnabled = true;
    public volatile boolean samplingParamsEnabled;
    public volatile boolean readyReportEnabled;
    public volatile boolean quicPreconnectEnabled;
    public volatile boolean quicEnabled;
    /**
     * Has effect only together with quicEnabled: with quicEnabled false and this true,
     * isQuicEnabledOnActiveNetwork still returns false.
     */
    public volatile boolean quicEnabledOnActiveNetwork;
    public volatile boolean probeIpUpdateEnabled;
    public volatile boolean priorityResetEnabled;
    public volatile boolean longLinkMonitorEnabled = true;
    public volatile boolean loganDisabled;
    /** Delay of a tunnel switch, in ms. */
    public volatile long tunnelSwitchDelay = 3000;
    /** Bytes per unit of the speeds the metrics report. */
    public volatile int speedUnit = 1024;
    public volatile int retryThreshold = 3;
    public volatile int monitorRetryLimit = 3;
    /**
     * Starts as Collections.emptySet(), which rejects add; assign a new set instead, and note its
     * getter returns a copy.
     */
    public volatile Set<String> reportTunnelWhitelist = Collections.emptySet();
    /** Per mille of the reports uploaded. */
    public volatile int reportSampleRate = 1;
    public volatile int quicMinSdkVersion = 24;
    /** Longest retransmission of a QUIC packet, in ms. */
    public volatile int maxRetransmitDuration = 10000;
    public volatile String environmentId = "";
    /**
     * Starts null, unlike the other strings here, which start empty; it is a field of its own,
     * apart from the host NVGlobal.debugTunnelAddress keeps.
     */
    public volatile String debugTunnelHost;
    public volatile int cellularVipLevel = 1;
    public volatile int cellularLevel;
    /** Delay of the cellular check after start, in ms. */
    public volatile long cellularCheckDelay = 5000;
    public volatile String abTestIndex = "";
    public volatile String abTag = "";

    /**
     * Private, so INSTANCE is the only NetConfig.
     */
    private NetConfig() {
    }

    public static NetConfig getInstance() {
        return INSTANCE;
    }

    /** The URL a request finally goes to; no rewrite rule is set, so it is the given one. */
    public String processUrl(String url) {
        // Returns its argument unchanged, null included.
        return url;
    }

    public boolean isZeroRttEnabled() { return zeroRttEnabled; }
    public boolean isEnable0Rtt() { return zeroRttEnabled; }
    public boolean isReportEnabled() { return reportEnabled; }
    public boolean isZipEnabled() { return zipEnabled; }
    public boolean isSharkMonitorEnabled() { return sharkMonitorEnabled; }
    public boolean isSamplingParamsEnabled() { return samplingParamsEnabled; }
    public boolean isReadyReportEnabled() { return readyReportEnabled; }
    public boolean isQuicPreconnectEnabled() { return quicPreconnectEnabled; }
    public boolean isQuicEnabled() { return quicEnabled; }
    /**
     * True only when both switches are on: true and true gives true, any false gives false.
     */
    public boolean isQuicEnabledOnActiveNetwork() { return quicEnabled && quicEnabledOnActiveNetwork; }
    public boolean isProbeIpUpdateEnabled() { return probeIpUpdateEnabled; }
    public boolean isPriorityResetEnabled() { return priorityResetEnabled; }
    public boolean isLongLinkMonitorEnabled() { return longLinkMonitorEnabled; }
    public boolean isLoganDisabled() { return loganDisabled; }
    public long getTunnelSwitchDelay() { return tunnelSwitchDelay; }
    public int getSpeedUnit() { return speedUnit; }
    public int getRetryThreshold() { return retryThreshold; }
    public int getMonitorRetryLimit() { return monitorRetryLimit; }
    /**
     * Hands out a fresh HashSet, so a caller that edits it leaves the configured whitelist as it
     * was; the other collection getters return the field itself.
     */
    public Set<String> getReportTunnelWhitelist() { return new HashSet<>(reportTunnelWhitelist); }
    /**
     * The default 1 stands for one thousandth of the reports.
     */
    public int getReportSampleRate() { return reportSampleRate; }
    public int getQuicMinSdkVersion() { return quicMinSdkVersion; }
    public int getMaxRetransmitDuration() { return maxRetransmitDuration; }
    public String getEnvironmentId() { return environmentId; }
    public String getDebugTunnelHost() { return debugTunnelHost; }
    public int getCellularVipLevel() { return cellularVipLevel; }
    public int getCellularLevel() { return cellularLevel; }
    public long getCellularCheckDelay() { return cellularCheckDelay; }
    public String getAbTestIndex() { return abTestIndex; }
    public String getAbTag() { return abTag; }

    // Routing of the fork service (RxForkHttpService) between HTTP, the long link and QUIC. The
    // tunnel type: 2 and 5 the long link with failover, 3 long link only, 4 HTTP only, others HTTP.
    public volatile int tunnelType;
    public volatile boolean tunnelInitEnabled;
    public volatile boolean sharkDisabled;
    public volatile boolean tunnelLimitEnabled;
    public volatile boolean weakNetSharkEnabled;
    /**
     * A time in epoch milliseconds, compared with System.currentTimeMillis(); the default 0 is
     * always in the past, so there is no silent window until a later time is set, e.g. now plus
     * 60000 for one minute.
     */
    public volatile long silentWindowEnd;
    public volatile boolean quicEnableWithTcpRtt;
    public volatile boolean quicEnableBadNet;
    public volatile boolean quicEnabledWithoutTunnel;
    public volatile boolean quicLogEnabled;
    /**
     * 64 * 1024 = 65536, the same as sharkMaxBodySize; largeBodySharkMaxSize is 16 times that,
     * 1048576.
     */
    public volatile int quicMaxBodySize = 64 * 1024;
    public volatile int sharkMaxBodySize = 64 * 1024;
    public volatile int largeBodySharkMaxSize = 1024 * 1024;
    /**
     * With the defaults, 30 retries spaced 100 apart add up to 3000, the same figure as
     * maxQueueWaitTime.
     */
    public volatile int maxQueueWaitTime = 3000;
    public volatile int queueRetryInterval = 100;
    public volatile int queueMaxRetries = 30;
    /**
     * The lists and sets below start as immutable empty collections, except sharkUrlWhiteList, so
     * a new collection must be assigned before entries can be present.
     */
    public volatile List<String> weakNetRouteList = Collections.emptyList();
    public volatile List<String> httpPathSuffixes = Collections.emptyList();
    public volatile Set<String> quicBlackList = Collections.emptySet();
    public volatile Set<String> quicBlackPrefixList = Collections.emptySet();
    /**
     * The only collection here that starts mutable; getSharkUrlWhiteList returns this object, so
     * entries added through the getter change it for every caller.
     */
    public volatile Set<String> sharkUrlWhiteList = new HashSet<>();
    public volatile Set<String> sharkHostWhiteList = Collections.emptySet();
    public volatile Set<String> routeLogUrls = Collections.emptySet();
    public volatile Set<String> refuseUrls = Collections.emptySet();
    public volatile Set<String> onlyTcpUrls = Collections.emptySet();
    public volatile Set<String> forceFailoverUrls = Collections.emptySet();
    public volatile Set<String> forceFailoverPrefixes = Collections.emptySet();
    public volatile Set<String> noFailoverUrls = Collections.emptySet();
    public volatile Set<String> httpOnlyUrls = Collections.emptySet();
    public volatile Set<String> sharkUrls = Collections.emptySet();
    public volatile Set<String> quicUrls = Collections.emptySet();
    public volatile Set<String> quicUrlPrefixes = Collections.emptySet();
    public volatile Set<String> largeBodySharkUrls = Collections.emptySet();

    /**
     * The default 0 is not one of 2 to 5, so by the routing note above it means HTTP.
     */
    public int getTunnelType() { return tunnelType; }
    public boolean isTunnelInitEnabled() { return tunnelInitEnabled; }
    public boolean isSharkDisabled() { return sharkDisabled; }
    public boolean isTunnelLimitEnabled() { return tunnelLimitEnabled; }
    public boolean isWeakNetSharkEnabled() { return weakNetSharkEnabled; }
    /** Inside the silent window no request is moved to the long link for a weak network. */
    public boolean isInSilentWindow() { return System.currentTimeMillis() < silentWindowEnd; }
    public boolean isQuicEnableWithTcpRtt() { return quicEnableWithTcpRtt; }
    public boolean isQuicEnabledWithoutTunnel() { return quicEnabledWithoutTunnel; }
    public boolean isQuicLogEnabled() { return quicLogEnabled; }
    public int getQuicMaxBodySize() { return quicMaxBodySize; }
    public int getSharkMaxBodySize() { return sharkMaxBodySize; }
    public int getLargeBodySharkMaxSize() { return largeBodySharkMaxSize; }
    public int getMaxQueueWaitTime() { return maxQueueWaitTime; }
    public int getQueueRetryInterval() { return queueRetryInterval; }
    public int getQueueMaxRetries() { return queueMaxRetries; }
    public List<String> getWeakNetRouteList() { return weakNetRouteList; }
    public List<String> getHttpPathSuffixes() { return httpPathSuffixes; }
    /**
     * Like the getters after it, returns the field object, not a copy; for the default empty sets
     * the caller cannot add to it.
     */
    public Set<String> getQuicBlackList() { return quicBlackList; }
    public Set<String> getQuicBlackPrefixList() { return quicBlackPrefixList; }
    public Set<String> getSharkUrlWhiteList() { return sharkUrlWhiteList; }
    public Set<String> getSharkHostWhiteList() { return sharkHostWhiteList; }
    public Set<String> getRouteLogUrls() { return routeLogUrls; }
    public Set<String> getRefuseUrls() { return refuseUrls; }
    public Set<String> getOnlyTcpUrls() { return onlyTcpUrls; }
    public Set<String> getForceFailoverUrls() { return forceFailoverUrls; }
    public Set<String> getForceFailoverPrefixes() { return forceFailoverPrefixes; }
    public Set<String> getNoFailoverUrls() { return noFailoverUrls; }
    public Set<String> getHttpOnlyUrls() { return httpOnlyUrls; }
    public Set<String> getSharkUrls() { return sharkUrls; }
    public Set<String> getQuicUrls() { return quicUrls; }
    public Set<String> getQuicUrlPrefixes() { return quicUrlPrefixes; }
    public Set<String> getLargeBodySharkUrls() { return largeBodySharkUrls; }
}
