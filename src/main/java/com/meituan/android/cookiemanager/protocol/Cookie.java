package com.meituan.android.cookiemanager.protocol;

import java.util.Date;
import java.util.List;

/** A cookie the app syncs into the web views: name, value, expiry, the domains it goes to. */
public interface Cookie {
    String getName();

    String getValue();

    Date getExpiry();

    List<String> getDomains();

    void setDomains(List<String> domains);

    void clear();

    boolean isSecure();
}
