package com.meituan.msi.provider;

/**
 * 空接口，类型信息标记用。
 */
public interface ProviderMarker {
}
