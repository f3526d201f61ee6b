/*
 * Declares the push HTTP endpoints through Retrofit-style annotations; each call returns an rx
 * Observable wrapping the server's BaseResponse envelope.
 */
package com.meituan.retail.android.init.push;

import com.google.gson.JsonElement;
import com.meituan.retail.core.android.init.account.UnbindPushtokenModel;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface IPushTokenReportService {
    /**
     * Sends a CallbackModel as the JSON body; the response data is left untyped as Object.
     */
    @POST("api/c/activity/push/callback")
    Observable<BaseResponse<Object, ResponseError>> reportPushClick(@Body CallbackModel params);

    /**
     * A GET with medium, app name and token as query parameters; the response data is a String.
     */
    @GET("api/c/activity/push/token/report")
    Observable<BaseResponse<String, ResponseError>> reportToken(@Query("utm_medium") String utm_medium,
                                                                @Query("appName") String appName,
                                                                @Query("pushToken") String pushToken);

    /**
     * Posts an UnbindPushtokenModel body and keeps the response data as a raw Gson JsonElement.
     */
    @POST("api/c/activity/push/logout/app/pushtoken")
    Observable<BaseResponse<JsonElement, ResponseError>> unbindPushtoken(
            @Body UnbindPushtokenModel params);
}
