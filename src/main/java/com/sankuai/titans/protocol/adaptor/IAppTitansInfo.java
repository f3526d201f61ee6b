package com.sankuai.titans.protocol.adaptor;

import java.util.Set;

/**
 * What the app tells the web container about itself: its ids and user agent, which schemes its
 * pages may open, and its debug settings.
 */
public interface IAppTitansInfo {

    boolean isDebugMode();

    boolean usingSlowDraw();

    boolean geolocationEnable();

    Set<String> CDNDomain();

    String titansAppId();

    String appName();

    String appUa();

    IFileAccess getFileAccess();

    Set<String> getSchemeWhiteSet();

    /** The device's id for debug tools; none unless the app gives one. */
    default String UUID() {
        return "";
    }

    /** The address every page request is sent through while debugging; empty for none. */
    default String proxyUrl() {
        return "";
    }
}
