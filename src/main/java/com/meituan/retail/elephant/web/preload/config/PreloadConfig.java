package com.meituan.retail.elephant.web.preload.config;

import androidx.annotation.NonNull;

/**
 * 预加载配置，当预加载条件不同时，只要对应实现该接口即可
 */
public interface PreloadConfig {
    /**
     * 不同的预加载配置，用来区分预加载的store
     */
    int getKey();
    
    /**
     * 是否可以进行预加载
     */
    boolean isEnabled();
    
    /**
     * 匹配业务的url，不同业务有不同的处理逻辑
     */
    boolean matchesUrl(String url);
    
    /**
     * 根据业务判断url是否是预加载的目标
     * 像checkin则需要自行判断是否是符合要求的资源
     * block则交给url set进行判断是否是支持预加载的url
     */
    boolean isPreloadResource(String url);
    
    /**
     * 允许预加载的域名
     */
    boolean isSupportedUrl(String url);
    
    /**
     * 新增预加载资源
     */
    void addPreloadResource(@NonNull String url);
    
    /**
     * 预加载的url地址
     */
    @NonNull
    String getUrl();
}
