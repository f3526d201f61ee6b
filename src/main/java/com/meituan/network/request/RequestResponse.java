package com.meituan.network.request;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiSupport;

import java.util.List;
import java.util.Map;

/** Result of the MSI request API: the status, headers, cookies and the body (JSON or text). */
@MsiSupport
public class RequestResponse {
    public int statusCode;
    public Map<String, String> header;
    public List<String> cookies;
    public JsonElement data;
}
