/*
 * Declares one GET call that fetches all A/B test strategies as an RxJava Observable, sending
 * platform, app, uuid and ci as query parameters.
 */
package com.meituan.retail.c.android.api;

import com.meituan.retail.c.android.init.abtest.model.ABTestResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/**
 * Only platform and uuid are described below; app and ci are sent the same way as query values.
 */
public interface ABTestService {
    /**
     * 实验接口
     *
     * @param platform 平台
     * @param uuid     唯一值
     */
    @GET("getAllStrategys")
    Observable<ABTestResponse> getAllStrategys(@Query("platform") String platform, @Query("app") String app,
                                               @Query("uuid") String uuid, @Query("ci") String ci);
}
