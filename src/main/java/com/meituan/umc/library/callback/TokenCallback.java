package com.meituan.umc.library.callback;

/**
 * Hears a failed carrier token request; success goes to the caller's own listener.
 */
public interface TokenCallback {
    void onFail(int code, String message);
}
