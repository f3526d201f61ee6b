/*
 * Adapts an API callback into a Runnable so it can be queued; running it reports success with a
 * null result.
 */
package com.meituan.msc.common.utils;

import com.meituan.msc.extern.IApiCallback;

/**
 * 调用api的success回调
 */
public final class ApiSuccessRunnable implements Runnable {
    public final IApiCallback callback;

    public ApiSuccessRunnable(IApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onSuccess(null);
    }
}
