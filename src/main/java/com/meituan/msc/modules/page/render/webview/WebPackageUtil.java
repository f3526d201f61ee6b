package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.update.MscAppInfo;

/**
 * What the app's packages allow the web-view renderer to do ahead of a page.
 */
public final class WebPackageUtil {

    private WebPackageUtil() {
    }

    /** A page can be preloaded once the package that serves it is loaded. */
    public static boolean canPreload(MscAppInfo appInfo, String pagePath) {
        return appInfo != null && appInfo.findPackageByPath(pagePath) != null;
    }
}
