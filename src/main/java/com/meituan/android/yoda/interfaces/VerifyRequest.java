package com.meituan.android.yoda.interfaces;

/**
 * One verification step: execute() builds its page; the tag and type name it.
 */
public interface VerifyRequest<T> {
    T execute();

    String getTag();

    int getType();

    /** What the request supplies, as a provider hands it out. */
    default T get() {
        return execute();
    }
}
