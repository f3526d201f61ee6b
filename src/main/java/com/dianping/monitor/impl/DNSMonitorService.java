package com.dianping.monitor.impl;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports which addresses a host name resolved to, and whether the system resolver or HTTP DNS
 * resolved it.
 */
public class DNSMonitorService extends BaseMonitor {
    static final int DNS_APP_ID = 1;

    public enum DNSParseType {
        DNS_MONITOR_DNS_TYPE_LOCAL,
        DNS_MONITOR_DNS_TYPE_HTTP_DNS
    }

    public DNSMonitorService(Context context) {
        super(context, DNS_APP_ID);
    }

    /** A service reporting under the given app id. */
    public DNSMonitorService(int appId) {
        super(null, appId);
    }

    @Override
    public String getUnionid() {
        return "";
    }

    public void reportDnsResult(String host, List<String> ips, DNSParseType type) {
        JSONObject record = record("dns");
        try {
            record.put("host", host);
            record.put("ips", ips == null ? new JSONArray() : new JSONArray(ips));
            record.put("type", type == DNSParseType.DNS_MONITOR_DNS_TYPE_HTTP_DNS ? "httpdns" : "local");
        } catch (JSONException ignored) {
            // the keys are plain strings
        }
        MonitorUploader.INSTANCE.add(record);
    }
}
