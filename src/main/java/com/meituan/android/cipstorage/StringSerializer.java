package com.meituan.android.cipstorage;

/**
 * Defines how to convert between type <T> and String.
 * @param <T> The type which needs to be persisted.
 */
public interface StringSerializer<T> {

    String serializeAsString(T object);

    /**
     * Reads back a value from the string form written by serializeAsString.
     */
    T deserializeFromString(String content);
}
