package com.meituan.passport.api;

/**
 * What the passport tells other modules about its build: whether it runs as a debug build, and a
 * failure to raise only there.
 */
public interface IPassportProvider {
    boolean isDebug();

    void throwExceptionIfDebug(Throwable throwable);

    void throwExceptionIfDebug(String message);
}
