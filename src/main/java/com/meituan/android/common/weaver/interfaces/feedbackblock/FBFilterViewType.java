package com.meituan.android.common.weaver.interfaces.feedbackblock;

/**
 * 过滤类型
 */
public enum FBFilterViewType {
    
    /**
     * 导航栏
     */
    NAVIGATION_BAR,
    
    /**
     * 默认图
     */
    DEFAULT_IMAGE,
    
    /**
     * loading
     */
    LOADING_IMAGE;
}
