package com.sankuai.xm.base;

import com.sankuai.xm.network.http.ResponseListener;

import java.util.Map;

/** A request to the IM server's HTTP API: its address, its JSON body's values and who hears the answer. */
public class Request {
    private final String url;
    private final Map<String, Object> params;
    private final ResponseListener listener;

    public Request(String url, Map<String, Object> params, ResponseListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public ResponseListener getListener() {
        return listener;
    }
}
