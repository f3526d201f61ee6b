package com.meituan.msc.lib.interfaces;

/**
 * One navigation of a mini-program page: the app, the page and when it started.
 */
public class NavigationInfo {
    public String appId;
    public String pagePath;
    public long navigationStartTime;
}
