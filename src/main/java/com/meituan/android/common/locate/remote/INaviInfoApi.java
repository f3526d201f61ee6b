/*
 * Declares three POST endpoints under locate/api/v2/trace that start, stop and upload a trace.
 * Each sends the uuid as a query parameter and a caller-built request body, and returns the raw
 * response body.
 */
package com.meituan.android.common.locate.remote;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

public interface INaviInfoApi {

    @POST("locate/api/v2/trace/start")
    Call<ResponseBody> startTrace(@Query("uuid") String uuid, @Body RequestBody body);

    @POST("locate/api/v2/trace/stop")
    Call<ResponseBody> stopTrace(@Query("uuid") String uuid, @Body RequestBody body);

    @POST("locate/api/v2/trace/upload")
    Call<ResponseBody> upload(@Query("uuid") String uuid, @Body RequestBody body);

}
