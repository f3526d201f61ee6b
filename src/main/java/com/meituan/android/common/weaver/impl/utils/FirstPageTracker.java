/*
 * Remembers, for each container id, the first WebView-rendered page path seen for pages that pass
 * the RemoteConfig check. Later container events are then tagged with whether their page is that
 * first page. recordFirstPage must run before markFirstPage for a container, or the cache has no
 * entry and the event is marked -1. The cache is a shared static LRU of ten entries, so older
 * containers can be evicted and lose their record.
 */
package com.meituan.android.common.weaver.impl.utils;

import android.text.TextUtils;
import android.util.LruCache;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.interfaces.ffp.ContainerEvent;

import java.util.ArrayList;
import java.util.Arrays;

public final class FirstPageTracker {

    public static final LruCache<String, String> firstPageCache = new LruCache<>(10);
    /** WebView 类型的列表 */
    public static final ArrayList webViewTypes = new ArrayList(Arrays.asList("WEBVIEW", "mp-webview"));

    public static void markFirstPage(ContainerEvent containerEvent) {
        if (containerEvent.getExtras() == null || TextUtils.isEmpty(containerEvent.getContainerId())) {
            return;
        }
        int flag = ContainerEvent.FLAG;
        if ("msc".equals(containerEvent.getContainerType())
                && webViewTypes.contains((String) containerEvent.getExtras().get("renderType"))) {
            // Keys take the form appId/pagePath, matching what recordFirstPage stores; e.g. app id
            // a and page p/index give a/p/index.
            final String pagePath = containerEvent.getAppId() + "/" + containerEvent.getExtras().get("pagePath");

            // only markStartPage in white list to control risk
            if (!RemoteConfig.instance.isFixMscWebviewStartPage(pagePath)) {
                return;
            }

            String firstPagePath = firstPageCache.get(containerEvent.getContainerId());
            boolean isFirstPage = firstPagePath != null && firstPagePath.equals(pagePath);
            containerEvent.getExtras().put("ffp_container_first_page", isFirstPage ? 1 : -1);

        }
    }

    public static void recordFirstPage(ContainerEvent containerEvent, String pagePath, String rendererType) {
        final String firstPagePath = containerEvent.getAppId() + "/" + pagePath;
        // only markStartPage in white list to control risk
        if (RemoteConfig.instance.isFixMscWebviewStartPage(firstPagePath) && webViewTypes.contains(rendererType)) {
            // The first path recorded for a container stays, and later calls for the same
            // container do not replace it.
            if (firstPageCache.get(containerEvent.getContainerId()) == null) {
                firstPageCache.put(containerEvent.getContainerId(), firstPagePath);
            }
            firstPageCache.snapshot();
        }
    }
}
