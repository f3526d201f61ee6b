package com.meituan.passport.api;

/**
 * Told how a logout request ended.
 */
public interface ILogoutCallback {

    void onSuccess();

    void onFailed();
}
