package com.meituan.android.yoda.network;

import com.meituan.android.yoda.interfaces.ResponseCallback;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;
import com.sankuai.meituan.retrofit2.ResponseBody;

/**
 * Executor task for a request whose raw ResponseBody goes to the callback along with fileName.
 */
public final class RetrofitRequestRunnable implements Runnable {

    public final MobileNetRequestManager manager;
    public final String url;
    public final String fileName;
    public final ResponseCallback<ResponseBody> callback;

    public RetrofitRequestRunnable(MobileNetRequestManager manager, String url, String fileName, ResponseCallback<ResponseBody> callback) {
        this.manager = manager;
        this.url = url;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Read at run time. A null client means the callback is never called.
        RetrofitClient retrofitClient = manager.retrofitClient;
        if (retrofitClient != null) {
            retrofitClient.sendRetrofitRequest(url, fileName, callback);
        }
    }
}
