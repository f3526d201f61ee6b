package com.meituan.retail.client.android.utils;

import com.meituan.retail.common.android.utils.CustomerServiceUtils;
import com.meituan.retail.common.android.utils.HostUtils2;

/**
 * The web hosts the older pages open: the front-end host, the customer-service host, the help page
 * and the goods' service description page.
 */
public enum UrlConfig {
    feHost,
    serviceHost,
    helpPage,
    SERVICE_DESC,
    /** The users' feedback page. */
    Feedback;

    /** The web pages that pages registered by key while they show (e.g. "service_desc"). */
    public static final class Registry {
        public static final java.util.Map<String, String> pageMap = new java.util.concurrent.ConcurrentHashMap<>();

        private Registry() {
        }
    }

    public String getUrl() {
        if (this == helpPage) {
            return HostUtils2.getBaseUrl() + "help";
        }
        if (this == SERVICE_DESC) {
            return HostUtils2.getBaseUrl() + "service/desc";
        }
        if (this == Feedback) {
            return HostUtils2.getBaseUrl() + "feedback";
        }
        return this == serviceHost ? CustomerServiceUtils.getCustomerServiceUrl() : HostUtils2.getBaseUrl();
    }

    public static String getHost() {
        return HostUtils2.getBaseUrl();
    }
}
