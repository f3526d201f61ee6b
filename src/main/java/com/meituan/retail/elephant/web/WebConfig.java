package com.meituan.retail.elephant.web;

import com.meituan.retail.elephant.init.WebPageDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The common web page's settings: its page hooks (none are configured) and the domains its JS
 * handlers accept, the web container's host white set (WebDelegator).
 */
public final class WebConfig {

    public interface Provider {
        WebPageDelegate getPageDelegate();

        List<String> getWhiteListDomains();
    }

    private static final Provider PROVIDER = new Provider() {
        @Override
        public WebPageDelegate getPageDelegate() {
            return null;
        }

        @Override
        public List<String> getWhiteListDomains() {
            Set<String> hosts = WebDelegator.getInstance().getHostWhiteSet();
            return hosts == null ? new ArrayList<>() : new ArrayList<>(hosts);
        }
    };

    private WebConfig() {
    }

    public static Provider getProvider() {
        return PROVIDER;
    }
}
