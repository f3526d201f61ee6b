/*
 * Single-method logging sink; DEFAULT_FLAG comes from initDefaultFlag, which returns 0.
 */
package com.meituan.android.httpdns;

public interface Logger2 {
    int DEFAULT_FLAG = initDefaultFlag();

    static int initDefaultFlag() {
        return 0;
    }

    void log(String message);
}
