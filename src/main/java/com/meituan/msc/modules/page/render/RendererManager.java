package com.meituan.msc.modules.page.render;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The renderers a runtime made ahead of its pages, by page path (its query left aside): a page
 * preload makes one, and the page's start finds it.
 */
public final class RendererManager {

    private final Map<String, BasePageRenderer> renderers = new ConcurrentHashMap<>();

    public BasePageRenderer getRenderer(String pagePath) {
        return TextUtils.isEmpty(pagePath) ? null : renderers.get(plainPath(pagePath));
    }

    public void putRenderer(String pagePath, BasePageRenderer renderer) {
        if (!TextUtils.isEmpty(pagePath) && renderer != null) {
            renderers.put(plainPath(pagePath), renderer);
        }
    }

    private static String plainPath(String path) {
        int index = path.indexOf('?');
        return index >= 0 ? path.substring(0, index) : path;
    }
}
