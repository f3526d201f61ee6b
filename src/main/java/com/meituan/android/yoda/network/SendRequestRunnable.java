package com.meituan.android.yoda.network;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ResponseCallback;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;

/**
 * Executor task for a page request. The client is read when the task runs. If there is none, the
 * request is dropped and the callback never fires.
 */
public final class SendRequestRunnable implements Runnable {

    public final MobileNetRequestManager manager;
    public final String url;
    public final ResponseCallback<YodaResult> callback;

    public SendRequestRunnable(MobileNetRequestManager manager, String url, ResponseCallback<YodaResult> callback) {
        this.manager = manager;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        RetrofitClient retrofitClient = manager.retrofitClient;
        if (retrofitClient != null) {
            retrofitClient.requestPage(url, callback);
        }
    }
}
