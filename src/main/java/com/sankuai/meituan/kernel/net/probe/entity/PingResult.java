/*
 * Ping probe result read from JSON by fromJson, exposing average time, loss rate and ping count;
 * ERROR_UNKNOWN and error(hint) build failure results.
 */
package com.sankuai.meituan.kernel.net.probe.entity;

import com.google.gson.annotations.SerializedName;

public final class PingResult extends ProbeResult {

    public static final PingResult ERROR_UNKNOWN = new PingResult(-1, null);

    public static PingResult error(String hint) {
        return new PingResult(-3, hint);
    }

    /**
     * Gson fills this field from the "detail" key; the detail passed to the constructor goes to
     * ProbeResult instead, not here.
     */
    @SerializedName("detail")
    private String detail;

    @SerializedName("avgTime")
    private double avgTime;

    @SerializedName("lossRate")
    private double lossRate;

    @SerializedName("pingTimes")
    private long pingTimes;

    public double getAvgTime() {
        return avgTime;
    }

    public double getLossRate() {
        return lossRate;
    }

    public long getPingTimes() {
        return pingTimes;
    }

    public PingResult(int state, String detail) {
        super(state, detail);
    }

    public PingResult() {
    }

    public static PingResult fromJson(String json) {
        return gson.fromJson(json, PingResult.class);
    }
}
