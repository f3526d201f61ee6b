package com.meituan.android.common.horn2.storage;

/**
 * 提供本地存储的访问。
 */
public interface LocalStorage {
}
