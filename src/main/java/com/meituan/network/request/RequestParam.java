package com.meituan.network.request;

import com.meituan.msi.annotations.MsiSupport;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

/**
 * Parameter of the MSI request API: the url, method (GET when absent), headers and body (data),
 * the timeout in ms (0: the client's own), how to read the answer (dataType json: parsed; any
 * other: text), and the keys of the common parameters to append.
 */
@MsiSupport
public class RequestParam {
    public String url;
    public String method;
    public Map<String, String> header;
    public JsonElement data;
    public int timeout;
    public String dataType = "json";
    public RequestMtparam _mt;

    /** The _mt part of a request's parameters: which common parameter providers to apply. */
    @MsiSupport
    public static class RequestMtparam {
        public List<String> commonParamsKeys;
    }
}
