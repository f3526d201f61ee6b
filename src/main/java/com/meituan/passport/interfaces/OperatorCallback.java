package com.meituan.passport.interfaces;

/**
 * Waits for the operator (one-key) client: told once it is ready or once it failed to start.
 */
public interface OperatorCallback {

    void onSuccess();

    void onFailure();
}
