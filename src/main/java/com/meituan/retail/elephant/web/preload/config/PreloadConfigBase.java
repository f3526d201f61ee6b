/*
 * Default base for preload configs: preloading is always enabled, and added resources are
 * discarded unless a subclass overrides these methods.
 */
package com.meituan.retail.elephant.web.preload.config;

import androidx.annotation.NonNull;

public abstract class PreloadConfigBase implements PreloadConfig {
    
    @Override
    public boolean isEnabled() {
        return true;
    }
    
    @Override
    public void addPreloadResource(@NonNull String url) {
    }
}
