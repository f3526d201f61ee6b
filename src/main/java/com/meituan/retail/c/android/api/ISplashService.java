/*
 * Declares one GET call for splash-screen data, passing the wanted picture size as the picSize
 * query parameter.
 */
package com.meituan.retail.c.android.api;

import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.android.splash.SplashData;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface ISplashService {

    /**
     * The result wraps SplashData with a ResponseError in BaseResponse.
     */
    @GET("api/c/homepage/splash/show/v2")
    Observable<BaseResponse<SplashData, ResponseError>> getSplashData(
            @Query("picSize") String picSize
    );
}
