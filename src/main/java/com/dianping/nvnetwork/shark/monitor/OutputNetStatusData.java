/*
 * Quality result that extends NetQualityRecord with per-phase timings (TCP, connect, DNS, SSL,
 * TTFB, HTTP, request, response) and an extras map. The fields are public and mutable, so
 * producers fill them after construction and consumers read them through the getters.
 */
package com.dianping.nvnetwork.shark.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OutputNetStatusData extends NetQualityRecord{

    public double tcpRtt;
    public double connectRtt;
    public double dnsRtt;
    public double sslRtt;
    public double ttfb;

    public double httpRtt;
    public double requestRtt;
    public double responseRtt;

    /**
     * Raw-typed concurrent map exposed as Map<String, Object>. It rejects null keys and values.
     */
    public ConcurrentHashMap extras = new ConcurrentHashMap();

    public OutputNetStatusData(int src, NetMonitorStatus status) {
        super(src, status);
    }

    public final double getRequestRtt() {
        return requestRtt;
    }


    public final Map<String, Object> getExtras() {
        return extras;
    }


    public final double getHttpRtt() {
        return httpRtt;
    }


    public final double getTcpRtt() {
        return tcpRtt;
    }

    public final double getTtfb() {
        return ttfb;
    }

    @Override
    public final String toString() {
        return "OutputNetStatusData: tcpRTT=" + tcpRtt + ", httpRTT=" + httpRtt
                + ", ttfb=" + ttfb + ", source=" + source + ", sourceV2=" + sourceV2 + ", time=" + time + ", networkId=" + netType;
    }
}
