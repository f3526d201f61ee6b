package com.dianping.sdk.pike.metrics;

/**
 * What Pike's traffic metrics count.
 */
public enum PikeMetricsType {
    UpLinkMessage,
    DownLinkMessage
}
