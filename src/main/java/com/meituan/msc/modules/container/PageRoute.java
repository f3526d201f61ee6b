package com.meituan.msc.modules.container;

/**
 * One route to a page: the url it opens (page path with its query) and how it is opened
 * (navigateTo, redirectTo, reLaunch, switchTab...).
 */
public class PageRoute {

    public final String url;
    private final String openType;

    public PageRoute(String url, String openType) {
        this.url = url;
        this.openType = openType;
    }

    public String getOpenType() {
        return openType;
    }
}
