package com.meituan.snare.core;

/**
 * Told of a native crash that JNIExceptionCatcher turned into a Throwable, with the thread it
 * was reported on.
 */
public interface ExceptionListener {
    void onException(Thread thread, Throwable throwable);
}
