/*
 * Anything that can hand out a CompletableFuture of its result.
 */
package com.meituan.msc.common.support.java.util.concurrent;

public interface FutureSupplier<T> {

    CompletableFuture<T> getFuture();
}
