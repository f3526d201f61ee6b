/*
 * Preload settings for a generic preload page under key 1. A URL matches when its stripQuery form
 * is in the preloader's whitelist, and every URL is accepted as supported.
 */
package com.meituan.retail.elephant.web.preload.config;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.elephant.web.preload.WebViewPreloader;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;

import java.util.List;

public final class PreloadPageConfig extends UrlSetPreloadConfig {
    @Override
    public int getKey() {
        return 1;
    }
    
    @Override
    public boolean matchesUrl(String url) {
        List<String> whitelist = WebViewPreloader.getInstance().getWhitelist();
        // A null or empty whitelist matches nothing. Otherwise the comparison is exact string
        // equality, so a URL that differs only by scheme or trailing slash does not match.
        return !CollectionUtils.isEmpty(whitelist) && whitelist.contains(WebViewUrlUtils.stripQuery(url));
    }
    
    @Override
    public boolean isSupportedUrl(String url) {
        return true;
    }
    
    @NonNull
    @Override
    public String getUrl() {
        return "https://shop.example/preload.html";
    }
}
