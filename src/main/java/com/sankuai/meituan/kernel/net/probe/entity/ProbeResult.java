package com.sankuai.meituan.kernel.net.probe.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What a DNS or ping probe reports: its code (0 success; -1 probing off or unknown, -2 cancelled,
 * -3 failed, with the target as detail), the target, the server(s) asked, and the timings.
 */
public class ProbeResult {

    public static final Gson gson = new Gson();

    @SerializedName("code")
    public int code;

    @SerializedName("target")
    public String target;

    @SerializedName("server")
    public String server;

    @SerializedName("serverList")
    public List<String> serverList;

    @SerializedName("totalTime")
    public long totalTime;

    @SerializedName("times")
    public long times;

    public ProbeResult() {
    }

    public ProbeResult(int code, String target) {
        this.code = code;
        this.target = target;
    }

    public int getCode() {
        return code;
    }

    public String getTarget() {
        return target;
    }

    public String getServer() {
        return server;
    }

    public List<String> getServerList() {
        return serverList;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getTimes() {
        return times;
    }

    /** The whole result as JSON, for the probe log. */
    public String getResult() {
        return gson.toJson(this);
    }
}
