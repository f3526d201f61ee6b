/*
 * Base class for preload strategies. preload loads a URL under a key, peek inspects a ready
 * result, take hands it over, and release frees everything. T is the type that peek and take
 * return.
 */
package com.meituan.retail.elephant.web.preload.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * WebView预加载策略的基类，默认实现均为空操作
 */
public abstract class PreloadStrategy<T, K> {
    
    
    public void preload(int key, String url) {
        // no op
    }
    
    public T take(int key, @NonNull Context context) {
        return null;
    }
    
    public T peek(int key) {
        return null;
    }
    
    public void release() {
        //no op
    }
}
