/*
 * Filters Horn callbacks before they reach subclasses: it drops unchanged or empty values and,
 * unless alwaysNotify is set, any value equal to the last one delivered. Each value that is passed
 * on is cached first. isFirstCall is true while nothing has been cached.
 */
package com.meituan.android.common.aidata.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn.HornCallback;

/**
 * Horn配置变化监听器基类
 * 
 * 特性：
 * 1. 防止重复通知：只有配置内容真正变化时才通知
 * 2. 支持强制通知：某些场景需要每次都通知
 */
public abstract class ConfigChangeListener implements HornCallback {
    public String cachedValue;
    public final boolean alwaysNotify;

    public ConfigChangeListener(String configKey) {
        this.alwaysNotify = false;
    }

    @Override
    public final void onChanged(boolean changed, String value) {
        if (!changed || TextUtils.isEmpty(value)) {
            return;
        }

        boolean isFirstCall = cachedValue == null;
        if (alwaysNotify) {
            onConfigChanged(value, isFirstCall);
            return;
        }

        // The same text received twice in a row reaches onConfigChanged only once.
        if (cachedValue != null && TextUtils.equals(cachedValue, value)) {
            return;
        }

        // Cached before the callback, so if the subclass throws, the same value is still skipped
        // next time.
        cachedValue = value;
        onConfigChanged(value, isFirstCall);
    }

    /**
     * 配置变化回调
     *
     * @param newValue 新的配置值
     * @param isFirstCall 是否是首次回调
     */
    public abstract void onConfigChanged(@NonNull String newValue, boolean isFirstCall);
}
