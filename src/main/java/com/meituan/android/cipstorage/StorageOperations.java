/*
 * Extends StorageBackend with typed get and put that convert values through a StringSerializer,
 * return results through a ResultCallback (get also takes a default value), and register or
 * unregister StatusListeners.
 */
package com.meituan.android.cipstorage;

public interface StorageOperations extends StorageBackend {

    <T> void get(String key, StringSerializer<T> serializer, ResultCallback<T> callback, T defaultValue);

    <T> void put(String key, T value, StringSerializer<T> serializer, ResultCallback<T> callback);

    void register(StatusListener statusListener);

    void unregister(StatusListener statusListener);
}
