package com.meituan.android.paycommon.lib.hybrid.remote;

/**
 * 根据业务名查询相关配置
 *
 */
public interface ConfigInfoProvider {

    /**
     * 指定业务所需的运行时配置
     */
    HybridBusinessInvocationConfigInfo get(String businessFullName);
}
