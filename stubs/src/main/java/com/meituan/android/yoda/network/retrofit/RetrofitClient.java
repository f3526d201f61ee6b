// Stand-in for the verification (Yoda) SDK's request client, the maker's sign-in/verification service that is not rebuilt here: every request is answered at once with an error.
package com.meituan.android.yoda.network.retrofit;

import android.content.Context;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ResponseCallback;
import com.meituan.android.yoda.retrofit.Error;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.File;
import java.util.HashMap;

public final class RetrofitClient {

    private Context context;

    public static RetrofitClient create() {
        return new RetrofitClient();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void updateContext(Context context) {
        this.context = context;
    }

    private static void refuse(ResponseCallback callback) {
        if (callback != null) {
            callback.onError("", new Error(-1, "verification service not available"));
        }
    }

    public void requestPage(String url, ResponseCallback<YodaResult> callback) {
        refuse(callback);
    }

    public void sendRetrofitRequest(String url, String fileName, ResponseCallback<ResponseBody> callback) {
        refuse(callback);
    }

    public void sendFormRequest(String url, int msCount, String method, String header, String body, boolean isJson, HashMap<String, String> fields, ResponseCallback<YodaResult> callback) {
        refuse(callback);
    }

    public void sendJsonRequest(String url, int msCount, String method, String header, String body, boolean isJson, HashMap<String, String> fields, ResponseCallback<YodaResult> callback) {
        refuse(callback);
    }

    public void uploadAudio(String url, int msCount, String method, String header, String body, File file, boolean isJson, HashMap fields, ResponseCallback callback) {
        refuse(callback);
    }
}
