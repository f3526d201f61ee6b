package com.dianping.dataservice.http;

/**
 * Settings of the mapi service's HTTP layer: whether each finished request is written to the
 * service's log listener.
 */
public final class HttpConfig {

    public final boolean logEnabled;

    public HttpConfig(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }
}
