/*
 * Supplies the SharedPreferences used for storage, a default one and named ones, plus the default
 * name and a timestamp.
 */
package com.meituan.msi.provider;

import android.content.SharedPreferences;

public interface StorageProvider {
    /**
     * 决定存储时间的时间戳
     */
    long getTimestamp();

    /**
     * 默认存储的
     */
    SharedPreferences getDefaultPreferences();

    /**
     * 供外部使用的存储
     */
    SharedPreferences getPreferences(String preferenceName);

    /**
     * 默认存储的名字
     */
    String getPrefsName();
}
