/*
 * Declares the key-value operations a storage backend provides. Typed put methods return a boolean
 * result, and typed get methods each take a default value. Object values are converted through a
 * StringSerializer. Keys are listed through getKeys and getAll. Data is removed by single key
 * through remove, or wholesale through clear and clearAll. sync, release and getTotalSize cover
 * persistence, teardown and size accounting.
 */
package com.meituan.android.cipstorage;

import java.util.Map;
import java.util.Set;

public interface StorageBackend {
    void clearAll();

    boolean contains(String key);

    void sync();

    void release();

    <T> boolean putObject(String key, T value, StringSerializer<T> valueSerializer);

    boolean putBytes(String key, byte[] value);

    boolean putBoolean(String key, boolean value);

    boolean putDouble(String key, double value);

    boolean putFloat(String key, float value);

    boolean putInt(String key, int value);

    boolean putLong(String key, long value);

    boolean putString(String key, String value);

    boolean putStringSet(String key, Set<String> value);

    <T> T getObject(String key, StringSerializer<T> parser, T defaultValue);

    Map<String, ?> getAll();

    boolean getBoolean(String key, boolean defaultValue);

    byte[] getBytes(String key, byte[] defaultValue);

    double getDouble(String key, double defaultValue);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    Set<String> getKeys();

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    long getTotalSize();

    void clear();

    boolean remove(String key);
}
