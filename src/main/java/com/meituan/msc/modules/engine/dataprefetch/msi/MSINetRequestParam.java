package com.meituan.msc.modules.engine.dataprefetch.msi;

import com.google.gson.JsonElement;

import java.util.Map;

/** The arguments of MSI's "request" API for one prefetched URL. */
public class MSINetRequestParam {
    public String url;
    public JsonElement data;
    public Map<String, String> header;
    public String method;
    public Map<String, Object> _mt;
    public int timeout;
    public Boolean enableShark;
    public Boolean mtSecuritySign;
    public Boolean mtSecuritySiua;
}
