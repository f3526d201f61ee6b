package com.meituan.msc.lib.interfaces;

/**
 * What a page route listener learns of a page: its app, path and how it was opened.
 */
public class PageRouteInfo {
    public String appId;
    public String pagePath;
    public String openType;
}
