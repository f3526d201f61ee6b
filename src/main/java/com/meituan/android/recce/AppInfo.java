package com.meituan.android.recce;

import java.util.List;

/** What the host app tells Recce about itself and its user (query params, cookies, Horn params). */
public interface AppInfo {
    String getAppName();

    String getAppVersion();

    String getChannel();

    String getCityId();

    String getUserId();

    String getUuid();

    /** Request paths that must go without cookies; none unless the app names some. */
    default List<String> getNoCookiesPaths() {
        return null;
    }
}
