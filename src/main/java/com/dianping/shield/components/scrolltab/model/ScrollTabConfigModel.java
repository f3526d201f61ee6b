package com.dianping.shield.components.scrolltab.model;

/**
 * One tab of a scroll-tab agent: its title and the config of the page it shows.
 */
public class ScrollTabConfigModel {
    public String title;
    public String pageConfig;

    public String getPageConfig() {
        return pageConfig;
    }
}
