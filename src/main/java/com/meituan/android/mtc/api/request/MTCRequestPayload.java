/*
 * Describes one network request from the script: URL, method, headers, body, timeout, data and
 * response types, transport and signing flags, and an optional taskId.
 */
package com.meituan.android.mtc.api.request;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

@Keep
public class MTCRequestPayload extends MTCBasePayload {
    public String url;
    /**
     * These defaults (GET, 60000 timeout, json, text) hold for objects built with new.
     */
    public String method = "GET";
    public JsonObject header;
    public String data;
    public long timeout = 60000L;
    public String dataType = "json";
    public String responseType = "text";

    public boolean enableCache;
    public boolean enableHttp2;
    public boolean enableQuic;
    public boolean enableChunked;
    public boolean mtSecuritySign;
    public boolean mtSecuritySiua;

    public String taskId;

    public boolean enableHttpDNS;
    public boolean httpDNSServiceId;

    public MTCRequestPayload(String gameId) {
        super(gameId);
    }
}
