package com.meituan.retail.client.android.utils;

import com.meituan.retail.common.android.utils.CustomerServiceUtils;
import com.meituan.retail.common.android.utils.HostUtils2;

/** The web hosts the older pages open: the front-end host and the customer-service host. */
public enum UrlConfig {
    feHost,
    serviceHost;

    public String getUrl() {
        return this == serviceHost ? CustomerServiceUtils.getCustomerServiceUrl() : HostUtils2.getBaseUrl();
    }

    public static String getHost() {
        return HostUtils2.getBaseUrl();
    }
}
