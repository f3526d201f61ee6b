/*
 * Traffic summary that adds the business, channel and background-play flag to the totals held by
 * TrafficSummary.
 */
package com.meituan.metrics.traffic.trace;

public class BusinessDetailUnit extends TrafficSummary {
    public String business;
    public String channel;
    public boolean enableBgPlay;

    public BusinessDetailUnit(long total, long upTotal, boolean foreground, boolean invoked, String business, String channel, boolean enableBgPlay, boolean isPlugin) {
        super(total, upTotal, foreground, invoked, isPlugin);
        this.business = business;
        this.channel = channel;
        this.enableBgPlay = enableBgPlay;
    }

    @Override
    public final String toString() {
        // downTotal and count come from TrafficSummary; this constructor does not set them, so
        // they show whatever the superclass holds.
        return "BusinessDetailUnit{" +
                "total=" + total +
                ", upTotal=" + upTotal +
                ", downTotal=" + downTotal +
                ", business=" + business +
                ", channel=" + channel +
                ", enableBgPlay=" + enableBgPlay +
                ", count=" + count +
                '}';
    }
}
