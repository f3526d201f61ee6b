/*
 * execute builds a call from the supplier only when it runs, then enqueues it, so the callback
 * receives the answer asynchronously.
 */
package com.sankuai.meituan.switchtestenv;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;

/** Runs the test-env server's calls asynchronously. */
final class RequestExecutor {
    private RequestExecutor() {
    }

    interface CallSupplier<T> {
        Call<T> createCall();
    }

    static <T> void execute(CallSupplier<T> supplier, Callback<T> callback) {
        supplier.createCall().enqueue(callback);
    }
}
