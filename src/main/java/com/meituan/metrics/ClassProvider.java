package com.meituan.metrics;

/**
 * 获取跳转类的接口
 */
@Deprecated
public interface ClassProvider {

    /**
     * @return 返回跳转的类
     */
    Class getTargetClass();
}
