/*
 * Declares the push API calls. Each call returns an Observable of an ApiResponse.
 */
package com.meituan.retail.elephant.initimpl.push;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseExtra;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * Api for report push token to server
 */
public interface IPushTokenReportService {

    /**
     * Posts the click report that MallPushReceiver builds and NotificationBroadcastReceiver sends.
     * The data part is typed as plain Object.
     */
    @POST("api/c/activity/push/callback")
    Observable<ApiResponse<Object, ResponseExtra>> reportPushClick(@Body CallbackModel model);

    /**
     * The device id goes out under the utm_medium parameter name, not under its own name.
     */
    @GET("api/c/activity/push/token/report")
    Observable<ApiResponse<String, ResponseExtra>> reportToken(@Query("utm_medium") String deviceId, @Query("appName") String appName,
                                                               @Query("pushToken") String pushToken);
}
