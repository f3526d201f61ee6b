/*
 * Builds the pull-down loading icon setting for a page. A page entry is looked up by the route
 * with its query removed, and the window config is used when the page entry gives no result. parse
 * reads the icon object, requires a non-empty src, and copies width and height from an optional
 * size object.
 */
package com.meituan.msc.modules.page.custom;

import android.text.TextUtils;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.modules.update.AppConfigModule;

import org.json.JSONObject;

/**
 * Custom pull-down loading icon, read from the "mtCustomPullLoadingIcon" entry of a config object.
 */
public final class PullLoadingIconConfig {
    public String src;
    public JSONObject size;
    public int width;
    public int height;

    /**
     * Returns null for a null config, a missing icon object or an empty src. Without a size
     * object, width and height stay 0, and optInt also gives 0 for a missing key.
     */
    public static PullLoadingIconConfig parse(JSONObject config) {
        if (config == null) {
            return null;
        }
        final JSONObject jsonObject = config.optJSONObject("mtCustomPullLoadingIcon");
        if (jsonObject == null) {
            return null;
        }
        PullLoadingIconConfig wrapper = new PullLoadingIconConfig();
        wrapper.src = jsonObject.optString("src");
        if (TextUtils.isEmpty(wrapper.src)) {
            return null;
        }
        wrapper.size = jsonObject.optJSONObject("size");
        if (wrapper.size != null) {
            wrapper.width = wrapper.size.optInt("width");
            wrapper.height = wrapper.size.optInt("height");
        }
        return wrapper;
    }

    public static PullLoadingIconConfig loadConfig(String path, AppConfigModule module) {
        if (module == null) {
            return null;
        }

        final JSONObject appConfig = module.getWindowConfig();
        final JSONObject pages = module.getPagesConfig();
        // Returns null only when both sources are absent; if just one is null, parse(null) returns
        // null for that side.
        if (appConfig == null && pages == null) {
            return null;
        }

        PullLoadingIconConfig config = null;
        if (pages != null) {
            // page-level config takes precedence over the app-level one
            final String route = AppUtils.stripQuery(path);
            final JSONObject pageConfig = pages.optJSONObject(route);
            config = parse(pageConfig);
        }
        // A page entry that exists but has no usable icon still falls through to the window
        // config.
        if (config != null) {
            return config;
        }
        config = parse(appConfig);
        return config;
    }

    @Override
    public String toString() {
        return "PullLoadingIconConfig, src:" + src + ", width:" + width + ", height:" + height;
    }
}
