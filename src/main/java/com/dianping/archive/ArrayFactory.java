package com.dianping.archive;

/**
 * createArray exists because generic code cannot allocate a T[] directly.
 */
public interface ArrayFactory<T> {

    T getItem(int index);

    T[] createArray(int length);
}
