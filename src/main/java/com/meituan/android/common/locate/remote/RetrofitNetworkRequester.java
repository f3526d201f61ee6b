/*
 * A Retrofit proxy of IAlogApi is built once in the constructor and reused. sendAlogRecord posts
 * the given bytes on it synchronously and turns the server's JSON answer into a yes or no, so a
 * caller sees true only for an accepted upload.
 */
package com.meituan.android.common.locate.remote;

import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBodies;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.POST;

import org.json.JSONObject;

import java.io.IOException;

/** Sends the locate SDK's gzipped log uploads through the app's Retrofit. */
public class RetrofitNetworkRequester {

    /** The log server's upload call. */
    public interface IAlogApi {
        @POST("locate/v2/sdk/error")
        Call<ResponseBody> uploadAlog(@Header("gzipped") String gzipped, @Body RequestBody body);
    }

    private final IAlogApi api;

    public RetrofitNetworkRequester(Retrofit retrofit) {
        this.api = retrofit.create(IAlogApi.class);
    }

    /** True when the server answers JSON with "success" true. */
    public boolean sendAlogRecord(byte[] compressBytes) throws IOException {
        // execute() blocks the calling thread until the answer arrives; a transport IOException is
        // thrown to the caller, while every bad answer below becomes false.
        Response<ResponseBody> response = api.uploadAlog("1",
                RequestBodies.createFromBytes(compressBytes, "application/octet-stream")).execute();
        if (response == null || !response.isSuccessful() || response.body() == null) {
            return false;
        }
        try {
            // A missing or non-boolean "success" gives false; a body that isn't JSON, or that
            // fails to read, lands in the catch.
            return new JSONObject(response.body().string()).optBoolean("success", false);
        } catch (Exception e) {
            LogUtils.d("RetrofitNetworkRequester bad answer " + e.getMessage());
            return false;
        }
    }
}
