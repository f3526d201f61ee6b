package com.meituan.android.mss.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.mss.net.MssBaseRequest;

/**
 * Where a client's requests go: the object store's endpoint (the system property
 * "mss.endpoint" unless the caller sets a custom host), and the process-wide time mode of the
 * request signatures.
 */
public final class ClientConfig {
    public static final String ENDPOINT_PROPERTY = "mss.endpoint";
    /** 1: signatures are dated by network time; 0: by the device clock. */
    public static volatile int sntpMode;

    public final String endpoint;
    public final MssBaseRequest.RequestType type;

    public ClientConfig(String endpoint) {
        this(endpoint, MssBaseRequest.RequestType.S3Plus);
    }

    public ClientConfig(String endpoint, MssBaseRequest.RequestType type) {
        this.endpoint = endpoint;
        this.type = type;
    }

    public static void setSntpMode(int mode) {
        sntpMode = mode;
    }

    public String getEndpoint() {
        return getEndpoint(type);
    }

    /** The endpoint without a trailing slash; both request types use the same host here. */
    public String getEndpoint(MssBaseRequest.RequestType requestType) {
        String value = TextUtils.isEmpty(endpoint) ? System.getProperty(ENDPOINT_PROPERTY, "http://127.0.0.1") : endpoint;
        return value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }

    /** The Host header value of a url: host, and port when the url names one. */
    public static String getHost(String url) {
        Uri uri = Uri.parse(url);
        return uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
    }
}
