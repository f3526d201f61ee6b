package com.meituan.msc.lib.interfaces.prefetch;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;

/**
 * One prefetch request of a page's data-prefetch config: its query, headers and body (templates
 * resolved at prefetch time), method, timeout, colour tags and the switches as configured and as
 * parsed.
 */
public class PrefetchURLConfig {
    public Map<String, String> query;
    public Map<String, String> header;
    public JsonElement data;
    public String method;
    public Long timeout;
    public List<String> colorTags;
    public JsonPrimitive configEnableShark;
    public JsonPrimitive configEnableSecuritySiua;
    public JsonPrimitive configEnableSecuritySign;
    public Boolean enableShark;
    public Boolean enableSecuritySiua;
    public Boolean enableSecuritySign;
    /** How long (ms) a cached location may serve this URL; null leaves it to the location settings. */
    public Long cacheLocationValidTime;
}
