package com.meituan.metrics;

/**
 * 页面标签接口
 */
public interface TagProvider {
    /**
     * 页面路径或标签
     */
    String getTag();

    /** The page's technology (native, web, mrn, msc...). */
    String getTechStack();
}
