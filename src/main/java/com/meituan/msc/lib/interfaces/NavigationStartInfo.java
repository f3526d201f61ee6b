/*
 * Carries the facts of one page navigation start and is filled through Builder. The constructor
 * takes the path, app id and app version, each setter stores one field and returns the builder for
 * chaining, and build hands back the object it filled. toString lists the routing fields only and
 * leaves out the views, activity, page, versions and render info.
 */
package com.meituan.msc.lib.interfaces;

import android.app.Activity;
import android.view.View;

/**
 * Where a page navigation started: the activity that shows it, the app and the page path, the
 * page with its views, and when it was routed.
 */
public class NavigationStartInfo {
    public Activity activity;
    public String appId;
    public String path;
    public View view;
    public MscPage page;
    public View pageView;
    public long routeTime;
    public String appVersion;
    public String envVersion;
    /**
     * containerId, routeTime and topPage stay 0, 0 and false when their setters are not called,
     * and the object fields stay null.
     */
    public int containerId;
    public String query;
    public String rendererType;
    public boolean topPage;
    public String renderInfo;

    /** Builds the info of one navigation start from its route, app and app version. */
    public static final class Builder {
        /**
         * There is one instance per builder and build does not copy it. Setters called after build
         * still change the returned info, and a second build returns the same object.
         */
        private final NavigationStartInfo info = new NavigationStartInfo();

        public Builder(String path, String appId, String appVersion) {
            info.path = path;
            info.appId = appId;
            info.appVersion = appVersion;
        }

        public Builder setActivity(Activity activity) {
            info.activity = activity;
            return this;
        }

        public Builder setEnvVersion(String envVersion) {
            info.envVersion = envVersion;
            return this;
        }

        public Builder setContainerId(int containerId) {
            info.containerId = containerId;
            return this;
        }

        public Builder setQuery(String query) {
            info.query = query;
            return this;
        }

        public Builder setRendererType(String rendererType) {
            info.rendererType = rendererType;
            return this;
        }

        public Builder setTopPage(boolean topPage) {
            info.topPage = topPage;
            return this;
        }

        public Builder setView(View view) {
            info.view = view;
            return this;
        }

        public Builder setPage(MscPage page) {
            info.page = page;
            return this;
        }

        public Builder setPageView(View pageView) {
            info.pageView = pageView;
            return this;
        }

        public Builder setRouteTime(long routeTime) {
            info.routeTime = routeTime;
            return this;
        }

        public Builder setRenderInfo(String renderInfo) {
            info.renderInfo = renderInfo;
            return this;
        }

        public NavigationStartInfo build() {
            return info;
        }
    }

    @Override
    public String toString() {
        // Null fields print as null. For example, appId a and path p with nothing else set give
        // NavigationStartInfo{appId=a, path=p, query=null, containerId=0, rendererType=null,
        // topPage=false, routeTime=0}.
        return "NavigationStartInfo{appId=" + appId + ", path=" + path + ", query=" + query + ", containerId="
                + containerId + ", rendererType=" + rendererType + ", topPage=" + topPage + ", routeTime=" + routeTime + "}";
    }
}
