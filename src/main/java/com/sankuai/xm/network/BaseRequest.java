package com.sankuai.xm.network;

import com.sankuai.xm.network.httpurlconnection.MonitoredRequest;
import com.sankuai.xm.network.httpurlconnection.retry.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the IM SDK: its address, its parameters, how it is retried and the callback that
 * follows it.
 */
public abstract class BaseRequest {
    private String url;
    private final Map<String, String> params = new HashMap<>();
    private RetryPolicy retryPolicy;
    private MonitoredRequest callback;

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public abstract String getBody();

    public final void putParam(String key, String value) {
        params.put(key, value);
    }

    public final Map<String, String> getParams() {
        return params;
    }

    public final void applyRetryPolicy(RetryPolicy policy) {
        retryPolicy = policy;
    }

    public final RetryPolicy retryPolicy() {
        return retryPolicy;
    }

    /** The callback follows this request from now on. */
    public final void attachCallback(MonitoredRequest callback) {
        this.callback = callback;
        if (callback != null) {
            callback.bindRequest(this);
        }
    }

    public final MonitoredRequest getCallback() {
        return callback;
    }
}
