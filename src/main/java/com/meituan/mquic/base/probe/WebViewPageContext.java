package com.meituan.mquic.base.probe;

/**
 * Settings of the UDP reachability probe: whether it runs, how often, how many pings each task
 * sends and how long they may take, how long a stored result stays valid, and how much more
 * packet loss UDP may show than TCP before UDP counts as unusable. Probing is off unless turned
 * on, since it needs the native probe engine.
 */
public final class WebViewPageContext {

    private static final WebViewPageContext INSTANCE = new WebViewPageContext();

    public volatile boolean probeEnabled;
    public volatile boolean udpCheckEnabled;
    public volatile long probeIntervalMs = 5 * 60 * 1000L;
    public volatile int pingCount = 5;
    public volatile long pingIntervalMs = 200L;
    public volatile long timeoutMs = 1000L;
    public volatile long resultTtlMs = 10 * 60 * 1000L;
    public volatile double lossRateThreshold = 0.1d;

    private WebViewPageContext() {
    }

    public static WebViewPageContext getInstance() {
        return INSTANCE;
    }
}
