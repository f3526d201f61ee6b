package com.sankuai.meituan.retrofit2;

/**
 * 标记接口
 */
public interface RetrofitMarker {}
