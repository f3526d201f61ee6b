/*
 * DNS probe result read from JSON by fromJson, carrying the IP stack, DNS server and IP lists;
 * shared sentinels and error(hint) build failure results through ProbeResult's state and detail.
 */
package com.sankuai.meituan.kernel.net.probe.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class DnsResult extends ProbeResult {

    /**
     * Shared sentinels with fixed states -1 and -2 and no detail; error(hint) makes a new instance
     * with state -3 each call.
     */
    public static final DnsResult ERROR_UNKNOWN = new DnsResult(-1, null);

    public static final DnsResult ERROR_CANCELLED = new DnsResult(-2, null);

    public static DnsResult error(String hint) {
        return new DnsResult(-3, hint);
    }

    /**
     * Stays -1 when the JSON has no ipStack key.
     */
    @SerializedName("ipStack")
    private int ipStack = -1;

    @SerializedName("dnsServer")
    private String dnsServer;

    @SerializedName("ipList")
    private List<String> ipList;

    public String getDnsServer() {
        return dnsServer;
    }

    public List<String> getResolvedIps() {
        return resolvedIps;
    }

    public void setResolvedIps(List<String> resolvedIps) {
        this.resolvedIps = resolvedIps;
    }

    public List<String> resolvedIps;

    public List<String> getIpList() {
        return ipList;
    }

    public int getIpStack() {
        return ipStack;
    }

    public DnsResult(int state, String detail) {
        super(state, detail);
    }

    public DnsResult() {
    }

    public static DnsResult fromJson(String json) {
        return gson.fromJson(json, DnsResult.class);
    }
}
