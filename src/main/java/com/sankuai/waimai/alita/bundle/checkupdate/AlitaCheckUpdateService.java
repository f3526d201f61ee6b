/*
 * Retrofit interface that posts the check-update parameters as the JSON request body and emits the
 * parsed response as an Rx Observable.
 */
package com.sankuai.waimai.alita.bundle.checkupdate;

import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

/** The bundle update service. */
public interface AlitaCheckUpdateService {
    @POST("alita/bundle/checkupdate")
    Observable<AlitaCheckUpdateResponse> checkUpdate(@Body AlitaCheckUpdateParam param);
}
