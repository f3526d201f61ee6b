// Stand-in for the verification (Yoda) SDK's network manager, the maker's sign-in/verification service that is not rebuilt here: it never reaches the verification server.
package com.meituan.android.yoda.network;

import android.content.Context;

/**
 * Holds the application context the verification requests would use. The stand-in has no
 * verification server, so nothing is sent from here.
 */
public class BaseNetworkManager {

    private static final BaseNetworkManager INSTANCE = new BaseNetworkManager();

    private Context context;

    public static BaseNetworkManager getInstance() {
        return INSTANCE;
    }

    public BaseNetworkManager init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return this;
    }

    private static void refuse(com.meituan.android.yoda.interfaces.ResponseCallback callback) {
        if (callback != null) {
            callback.onError("", new com.meituan.android.yoda.retrofit.Error(-1, "verification service not available"));
        }
    }

    public void requestPage(String pageUrl, com.meituan.android.yoda.interfaces.ResponseCallback<com.meituan.android.yoda.bean.YodaResult> listener) {
        refuse(listener);
    }

    public void sendRetrofitRequest(String url, String fileName, com.meituan.android.yoda.interfaces.ResponseCallback<com.sankuai.meituan.retrofit2.ResponseBody> callback) {
        refuse(callback);
    }

    public void sendFormRequest(String url, int msCount, String method, String header, String body, boolean isJson, java.util.HashMap<String, String> fields, com.meituan.android.yoda.interfaces.ResponseCallback<com.meituan.android.yoda.bean.YodaResult> listener) {
        refuse(listener);
    }

    public void uploadAudio(String url, int msCount, String method, String header, String body, java.io.File file, boolean isJson, java.util.HashMap fields, com.meituan.android.yoda.interfaces.ResponseCallback callback) {
        refuse(callback);
    }

    public void sendJsonRequest(String url, int msCount, String method, String header, String body, boolean isJson, java.util.HashMap<String, String> fields, com.meituan.android.yoda.interfaces.ResponseCallback<com.meituan.android.yoda.bean.YodaResult> listener) {
        refuse(listener);
    }

    public void performHttpRequest(android.net.Network network, String pageUrl, String method, String head, String param, com.meituan.android.yoda.interfaces.ResponseCallback<String> listener, boolean isJson) {
        refuse(listener);
    }

    public Context getContext() {
        return context;
    }
}
