package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;

import java.io.InputStream;
import java.util.List;

public interface MApiRequest {

    String url();

    String method();

    /** The body, or null for none. */
    InputStream input();

    List<NameValuePair> headers();

    CacheType defaultCacheType();

    /** In milliseconds. */
    long timeout();

    boolean disableStatistics();
}
