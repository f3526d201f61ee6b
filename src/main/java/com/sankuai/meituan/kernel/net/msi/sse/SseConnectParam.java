package com.sankuai.meituan.kernel.net.msi.sse;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.network.request.RequestParam;

import java.util.Map;

/**
 * Parameter of SseTask.start: the stream's url, method (GET when absent), headers, body, query
 * params added when missing, and the common parameters to append (_mt).
 */
@MsiSupport
public class SseConnectParam {
    public String url;
    public String method;
    public Map<String, String> header;
    public JsonElement data;
    public Map<String, String> param;
    public RequestParam.RequestMtparam _mt;
}
