package com.meituan.msi;

/**
 * Runs work on the JS thread of a container.
 */
public interface JSLooper {
    void invoke(Runnable r);
}
