/*
 * Shared base for configs whose preload resources form an explicit URL set. addPreloadResource
 * records a URL, and isPreloadResource is an exact membership test, so a duplicate URL is stored
 * only once.
 */
package com.meituan.retail.elephant.web.preload.config;

import androidx.annotation.NonNull;

import java.util.HashSet;

public abstract class UrlSetPreloadConfig extends PreloadConfigBase {
    
    public HashSet preloadUrls;
    
    public UrlSetPreloadConfig() {
        preloadUrls = new HashSet<>(4);
    }
    
    @Override
    public boolean isPreloadResource(String url) {
        return preloadUrls.contains(url);
    }
    
    @Override
    public void addPreloadResource(@NonNull String url) {
        preloadUrls.add(url);
    }
}
