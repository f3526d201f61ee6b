package com.meituan.msc.common.support.java.util.concurrent;

/**
 * The container's CompletableFuture. On this host the JDK's own CompletableFuture does the work;
 * futures made from this one (thenApply, whenComplete...) are of this type too.
 */
public class CompletableFuture<T> extends java.util.concurrent.CompletableFuture<T> {

    public CompletableFuture() {
    }

    public static <U> CompletableFuture<U> completedFuture(U value) {
        CompletableFuture<U> future = new CompletableFuture<>();
        future.complete(value);
        return future;
    }

    @Override
    public <U> CompletableFuture<U> newIncompleteFuture() {
        return new CompletableFuture<>();
    }
}
