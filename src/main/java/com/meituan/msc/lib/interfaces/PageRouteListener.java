package com.meituan.msc.lib.interfaces;

/**
 * Hears the route events of MSC pages (registered as msc_page_route_listener): a page's load
 * start and end, and its route's change, progress and clearing.
 */
public interface PageRouteListener {

    void onPageLoadStart();

    void onPageLoadEnd();

    void onPageRouteChanged();

    void onPageRouteProgress();

    void onPageRouteCleared();
}
