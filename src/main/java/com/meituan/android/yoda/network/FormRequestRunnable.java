/*
 * Carries one form request's arguments from MobileNetRequestManager.sendFormRequest to the
 * manager's executor, where run passes them unchanged to RetrofitClient.sendFormRequest. The
 * result reaches callback through the client, not through this class.
 */
package com.meituan.android.yoda.network;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ResponseCallback;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;

import java.util.HashMap;

public final class FormRequestRunnable implements Runnable {

    public final MobileNetRequestManager manager;
    public final String url;
    public final int msCount;
    public final String method;
    public final String header;
    public final String body;
    public final boolean isJson;
    public final HashMap<String, String> fields;
    public final ResponseCallback<YodaResult> callback;

    public FormRequestRunnable(MobileNetRequestManager manager,
                               String url, int msCount, String method, String header, String body,
                               boolean isJson, HashMap<String, String> fields, ResponseCallback<YodaResult> callback) {
        this.manager = manager;
        this.url = url;
        this.msCount = msCount;
        this.method = method;
        this.header = header;
        this.body = body;
        this.isJson = isJson;
        this.fields = fields;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The client is looked up on the executor thread at run time; if init has not set it, the
        // request is skipped and callback never fires.
        RetrofitClient retrofitClient = manager.retrofitClient;
        if (retrofitClient != null) {
            retrofitClient.sendFormRequest(url, msCount, method, header, body, isJson, fields, callback);
        }
    }
}
