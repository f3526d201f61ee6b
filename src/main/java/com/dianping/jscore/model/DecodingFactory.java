package com.dianping.jscore.model;

/** Makes the empty instances that Unarchived fills. */
public interface DecodingFactory<T> {
    T createInstance();

    T[] createArray(int length);
}
