/*
 * Declares a callback with one method for success and one for failure.
 */
package com.meituan.android.privacy.interfaces;

public interface GuardCallback {
    void onSuccess();

    void onFailure();
}
