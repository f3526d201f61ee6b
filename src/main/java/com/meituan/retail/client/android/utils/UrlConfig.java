package com.meituan.retail.client.android.utils;

import com.meituan.retail.common.android.utils.CustomerServiceUtils;
import com.meituan.retail.common.android.utils.HostUtils2;

/** The web hosts the older pages open: the front-end host, the customer-service host and the help page. */
public enum UrlConfig {
    feHost,
    serviceHost,
    helpPage;

    public String getUrl() {
        if (this == helpPage) {
            return HostUtils2.getBaseUrl() + "help";
        }
        return this == serviceHost ? CustomerServiceUtils.getCustomerServiceUrl() : HostUtils2.getBaseUrl();
    }

    public static String getHost() {
        return HostUtils2.getBaseUrl();
    }
}
