/*
 * Passport callback interface with a single argument-free success notification.
 */
package com.meituan.passport;

public interface SuccessCallback extends PassportCallback {
    /**
     * 成功的回调
     */
    void onSuccess();
}
