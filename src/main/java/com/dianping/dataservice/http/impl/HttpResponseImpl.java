/*
 * Holds a finished exchange in fields that are set once. The accessors have the names and types
 * that MApiResponse declares, so MApiResponseImpl fulfils that interface through them and adds
 * only message(). The headers list is stored as given.
 */
package com.dianping.dataservice.http.impl;

import com.dianping.apache.http.NameValuePair;

import java.util.List;

/**
 * A finished http exchange: status, decoded result, response headers and the error, if any.
 */
public class HttpResponseImpl {

    public final int statusCode;
    public final Object result;
    public final List<NameValuePair> headers;
    public final Object error;

    public HttpResponseImpl(int statusCode, Object result, List<NameValuePair> headers, Object error) {
        this.statusCode = statusCode;
        this.result = result;
        this.headers = headers;
        this.error = error;
    }

    public int statusCode() {
        return statusCode;
    }

    public Object result() {
        return result;
    }

    public List<NameValuePair> headers() {
        return headers;
    }

    public Object error() {
        return error;
    }
}
