package com.meituan.msc.common.abtest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.abtestv2.mode.ABTestResult;

/**
 * ABTestSource
 * <p>
 * 提供 AB 分组结果的数据源
 */
public interface ABTestSource {
    /**
     * 获取 ABTest Strategy
     *
     * @param key ABTest Key
     * @return ABTestResult
     */
    @Nullable
    ABTestResult getStrategy(@NonNull String key);
}
