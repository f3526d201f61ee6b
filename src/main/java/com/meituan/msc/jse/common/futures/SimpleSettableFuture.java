/*
 * A one-shot future. set stores the value and opens a latch with a count of one, and get blocks on
 * that latch and then returns the value. isDone reads the latch, cancel is unsupported and
 * isCancelled is always false.
 */
package com.meituan.msc.jse.common.futures;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A future whose value is set once by whoever has it; get waits for it. */
public final class SimpleSettableFuture<T> implements Future<T> {
    private final CountDownLatch readyLatch = new CountDownLatch(1);
    private volatile T result;
    private volatile Exception exception;

    /**
     * A second set throws RuntimeException, because the latch count is the only record that a
     * value was set.
     */
    public void set(T value) {
        checkNotSet();
        // The value is stored before countDown, so a thread released from await sees it.
        result = value;
        readyLatch.countDown();
    }

    private void checkNotSet() {
        if (readyLatch.getCount() == 0) {
            throw new RuntimeException("Result has already been set!");
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return readyLatch.getCount() == 0;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        readyLatch.await();
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        return result;
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // With a timeout of 0 this checks once and throws TimeoutException if set has not run yet.
        if (!readyLatch.await(timeout, unit)) {
            throw new TimeoutException("Timed out waiting for result");
        }
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        return result;
    }
}
