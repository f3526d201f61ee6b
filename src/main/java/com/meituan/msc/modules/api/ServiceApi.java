package com.meituan.msc.modules.api;

/**
 * ServiceApi用于标记通用方法所对应的抽象类
 */
public abstract class ServiceApi extends InternalApi {
}
