package com.meituan.metrics.util;

/**
 * Traffic totals in bytes at one moment or over one period; the traces add to it as records come.
 */
public class TrafficSnapshot {
    public long rxBytes;
    public long txBytes;
    public long total;
    public long mobileBytes;
    public long wifiBytes;
    public long foregroundBytes;
    public long backgroundBytes;
    public long rxBgMobileBytes;
    public long txBgMobileBytes;
    public long count;
}
