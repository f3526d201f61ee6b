package com.meituan.metrics;

import java.util.Map;

/**
 * 扩展信息返回接口
 */
public interface ExtraInfoProvider {
    /**
     * 获取扩展信息
     *
     * @param key 关键字
     * @return 扩展信息
     */
    Map<String, Object> getExtraInfo(String key);
}
