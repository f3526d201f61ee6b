/*
 * Each call builds a new HttpConnection for the url, and any exception from its constructor
 * reaches the caller.
 */
package com.sankuai.xm.network.http;

import com.sankuai.xm.network.systemhttp.HttpConnection;

/** Opens the IM SDK's HTTP connections. */
public final class HttpConnectionFactory {

    private HttpConnectionFactory() {
    }

    public static HttpConnection create(String url) throws Exception {
        return new HttpConnection(url);
    }
}
