/*
 * Preload settings for the block page under key 2. A URL matches through the block-page check, and
 * the resource set and its exact-match test come from UrlSetPreloadConfig.
 */
package com.meituan.retail.elephant.web.preload.config;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.utils.HostUtils2;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;

public final class BlockPreloadConfig extends UrlSetPreloadConfig {
    
    @Override
    public int getKey() {
        return 2;
    }
    
    @Override
    public boolean matchesUrl(String url) {
        return WebViewUrlUtils.isBlockPage(url);
    }
    
    @Override
    public boolean isSupportedUrl(String url) {
        // Ignores the url argument, so support depends only on whether the current host setting is
        // the base URL.
        return HostUtils2.isBaseUrl();
    }
    
    @NonNull
    @Override
    public String getUrl() {
        return "https://pages.example/block/1312b09daaeb/134897/index.html";
    }
}
