package com.meituan.msc.modules.page.render;

import com.meituan.msc.modules.container.IContainer;

/**
 * What a launch or route tells the app route (onAppRoute) of the page it opened: its path and id,
 * when it started, how it was opened, whether it replaced a page already shown, and the container
 * that is closed once the route is sent (null for none).
 */
public final class AppRouteParam {
    private final String routePath;
    private final int pageId;
    private final long startTime;
    private final String launchType;
    private final boolean replace;
    private final IContainer container;

    public AppRouteParam(String routePath, int pageId, long startTime, String launchType, boolean replace,
                         IContainer container) {
        this.routePath = routePath;
        this.pageId = pageId;
        this.startTime = startTime;
        this.launchType = launchType;
        this.replace = replace;
        this.container = container;
    }

    public String getRoutePath() {
        return routePath;
    }

    public int getPageId() {
        return pageId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getLaunchType() {
        return launchType;
    }

    public boolean isReplace() {
        return replace;
    }

    public IContainer getContainer() {
        return container;
    }
}
