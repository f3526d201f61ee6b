package com.meituan.metrics;

/**
 * A page as the metrics name it: its page name and its technology (native, mrn, msc, web).
 */
public final class PageInfo {
    public final String pageName;
    public final String techType;

    public PageInfo(String pageName, String techType) {
        this.pageName = pageName;
        this.techType = techType;
    }
}
