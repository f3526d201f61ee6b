/*
 * Builds instances selected by an int hash, and typed arrays of a requested length.
 */
package com.dianping.archive;

public interface ArrayFactory<T> {

    T createInstance(int hash);

    T[] createArray(int length);
}
