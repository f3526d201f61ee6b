package com.meituan.msi.mapi.base;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of mapi sendRequest: the url with its query params, method, body, headers, cache
 * type ("normal", "daily", "critical"), timeout in seconds, and whether to fail over and sign.
 */
@MsiSupport
public class SendRequestParam {
    public String url;
    public Object params;
    public String method;
    public Object body;
    public Object headers;
    public String cacheType;
    public int timeout;
    public boolean failOver;
    public boolean signature;
}
