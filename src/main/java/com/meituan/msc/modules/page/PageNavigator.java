package com.meituan.msc.modules.page;

/** What switches a container's tab pages when a tab bar item is clicked. */
public interface PageNavigator {

    /** Whether a navigation is under way (a click then waits for it). */
    boolean isNavigating();

    /** Shows the tab page url (opened as target, with query), clicked at routeTime. */
    void switchTab(String url, long routeTime, String target, String query);

    /** The tab page url, already shown, was clicked again. */
    void reselectTab(String url, String target, String query);
}
