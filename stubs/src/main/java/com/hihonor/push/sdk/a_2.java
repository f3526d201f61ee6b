package com.hihonor.push.sdk;

/**
 * Stand-in for the Honor push SDK's result callback (the vendor SDK is not served).
 */
public interface a_2<T> {
    void a(T result);
}
