/*
 * Pairs a config key with an intercepted script or style URL for handler messages.
 */
package com.meituan.retail.elephant.web.preload.model;

/**
 * 为预加载时做js、css拦截，从而得到实际页面所需资源
 */
public final class PreloadRequest {
    public String url;
    public int key;
    
    public PreloadRequest(int k, String u) {
        this.url = u;
        this.key = k;
    }
}
