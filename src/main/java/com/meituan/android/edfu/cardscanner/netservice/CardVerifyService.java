/*
 * Retrofit interface with a single POST. It sends the request as the JSON body and returns an
 * Observable of the full Response, so callers can check the HTTP status as well as the BaseResult
 * envelope.
 */
package com.meituan.android.edfu.cardscanner.netservice;

import com.meituan.android.edfu.cardscanner.netservice.entity.BaseResult;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageVerifyRequest;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

/**
 * The card recognition service.
 */
public interface CardVerifyService {
    @POST("/api/card/verify")
    Observable<Response<BaseResult<Object>>> verifyImage(@Body ImageVerifyRequest request);
}
