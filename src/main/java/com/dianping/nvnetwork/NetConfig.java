package com.dianping.nvnetwork;

import java.util.Collections;
import java.util.HashSet;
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

    private static final NetConfig INSTANCE = new NetConfig();

    public volatile boolean zeroRttEnabled;
    public volatile boolean reportEnabled = true;
    public volatile boolean zipEnabled = true;
    public volatile boolean sharkMonitorEnabled = true;
    public volatile boolean samplingParamsEnabled;
    public volatile boolean readyReportEnabled;
    public volatile boolean quicPreconnectEnabled;
    public volatile boolean quicEnabled;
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
    public volatile Set<String> reportTunnelWhitelist = Collections.emptySet();
    /** Per mille of the reports uploaded. */
    public volatile int reportSampleRate = 1;
    public volatile int quicMinSdkVersion = 24;
    /** Longest retransmission of a QUIC packet, in ms. */
    public volatile int maxRetransmitDuration = 10000;
    public volatile String environmentId = "";
    public volatile String debugTunnelHost;
    public volatile int cellularVipLevel = 1;
    public volatile int cellularLevel;
    /** Delay of the cellular check after start, in ms. */
    public volatile long cellularCheckDelay = 5000;
    public volatile int abTestIndex;
    public volatile String abTag = "";

    private NetConfig() {
    }

    public static NetConfig getInstance() {
        return INSTANCE;
    }

    /** The URL a request finally goes to; no rewrite rule is set, so it is the given one. */
    public String processUrl(String url) {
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
    public boolean isQuicEnabledOnActiveNetwork() { return quicEnabled && quicEnabledOnActiveNetwork; }
    public boolean isProbeIpUpdateEnabled() { return probeIpUpdateEnabled; }
    public boolean isPriorityResetEnabled() { return priorityResetEnabled; }
    public boolean isLongLinkMonitorEnabled() { return longLinkMonitorEnabled; }
    public boolean isLoganDisabled() { return loganDisabled; }
    public long getTunnelSwitchDelay() { return tunnelSwitchDelay; }
    public int getSpeedUnit() { return speedUnit; }
    public int getRetryThreshold() { return retryThreshold; }
    public int getMonitorRetryLimit() { return monitorRetryLimit; }
    public Set<String> getReportTunnelWhitelist() { return new HashSet<>(reportTunnelWhitelist); }
    public int getReportSampleRate() { return reportSampleRate; }
    public int getQuicMinSdkVersion() { return quicMinSdkVersion; }
    public int getMaxRetransmitDuration() { return maxRetransmitDuration; }
    public String getEnvironmentId() { return environmentId; }
    public String getDebugTunnelHost() { return debugTunnelHost; }
    public int getCellularVipLevel() { return cellularVipLevel; }
    public int getCellularLevel() { return cellularLevel; }
    public long getCellularCheckDelay() { return cellularCheckDelay; }
    public int getAbTestIndex() { return abTestIndex; }
    public String getAbTag() { return abTag; }
}
