package com.meituan.android.yoda.config.verify;

/**
 * The business's say when a verification page runs out of time: true when it handled the timeout
 * itself.
 */
public interface BusinessVerifyTimeoutHandler {
    boolean onVerifyTimeout(String requestCode);
}
