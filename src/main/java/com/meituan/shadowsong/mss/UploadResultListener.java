/*
 * Passes a network call's outcome to an optional UploadCallback. It first logs either success or
 * the failure's Throwable to standard output.
 */
package com.meituan.shadowsong.mss;

import com.cmic.sso.sdk.c.b.g;
import com.sankuai.meituan.retrofit2.Response;

import java.util.Objects;

public final class UploadResultListener extends g<Void> {
    public UploadResultListener(UploadTask2 task, UploadCallback listener) {
        super(4);
        this.task = task;
        this.listener = listener;
    }

    public final UploadTask2 task;
    public final UploadCallback listener;

    @Override
    public final void onSuccessResponse(Response<Void> response) {
        System.out.println("UploadManager:upload success");
        // A listener built without a task throws NullPointerException here, before the callback
        // runs.
        Objects.requireNonNull(task);
        UploadCallback callback = listener;
        // A null listener is allowed, and the outcome is then only logged.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public final void onCallFailure(Throwable th) {
        System.out.println("UploadManager:" + th);
        Objects.requireNonNull(task);
        UploadCallback callback = listener;
        if (callback != null) {
            callback.onFailure();
        }
    }
}
