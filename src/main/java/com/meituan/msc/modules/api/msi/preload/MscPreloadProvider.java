/*
 * Turns a container preload request into a PreloadManager preload. Optional preloadWebView and
 * scene values come from the request's extra JSON and default to false and null when extra or the
 * key is absent. The caller's callback is wrapped in PreloadCallback so that the outcome is
 * reported in the provider's terms.
 */
package com.meituan.msc.modules.api.msi.preload;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.preload.PreloadManager;
import com.meituan.msi.api.preload.IContainerPreloadBizProvider;
import com.meituan.msi.api.preload.PreloadBizCallback;
import com.meituan.msi.api.preload.PreloadBizParam;

public class MscPreloadProvider implements IContainerPreloadBizProvider {
    @Override
    public final void preloadBiz(PreloadBizParam request, PreloadBizCallback callback) {
        JsonObject extra = request.extra;
        boolean preloadWebView = extra != null && extra.get("preloadWebView") != null ? extra.get("preloadWebView")
                .getAsBoolean() : false;
        String scene = extra != null && extra.get("scene") != null ? extra.get("scene").getAsString() : null;
        PreloadManager.getInstance().preload(request.bundleName, request.pageName, preloadWebView, null, scene, new PreloadCallback(callback));
    }
}
