/*
 * Declares two Retrofit GET endpoints that put poiId into the URL path and return RxJava
 * Observables of wrapped responses: one gives a notice message, the other a weather hint.
 */
package com.meituan.retail.c.android.network.api;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.common.Weather;
import com.meituan.retail.c.android.model.notice.NoticeMsg;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface INoticeService {

    /**
     * msgOpSource is sent as a query string, so a call becomes
     * api/c/poi/{poiId}/notice?msgOpSource=<value>.
     */
    @GET("api/c/poi/{poiId}/notice")
    Observable<ApiResponse<NoticeMsg, ApiError>> getNotice(@Path("poiId") long poiId,
                                                  @Query("msgOpSource") int msgOpSource);

    /**
     * Takes no query parameters; poiId alone picks the resource.
     */
    @GET("api/c/poi/{poiId}/weatherHint")
    Observable<ApiResponse<Weather, ApiError>> getWeather(@Path("poiId") long poiId);
}
