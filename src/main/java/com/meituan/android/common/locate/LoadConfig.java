package com.meituan.android.common.locate;

/**
 * String settings for one location loader ("locationTimeout", "gpsFixFirstWait", "business_id"...).
 */
public interface LoadConfig {
    void set(String key, String value);

    String get(String key);
}
