/*
 * Declares one Retrofit-style GET that looks up where a home-page banner should lead, returning
 * the jump info as an RxJava Observable.
 */
package com.meituan.retail.c.android.newhome.newmain.api;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.newhome.newmain.model.BannerJumpInfo;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface IHomePageService {

    /**
     * Both ids are sent as query parameters, so the answer is scoped to that banner and poiId.
     */
    @GET("api/c/activity/banner/jumpTarget")
    Observable<BaseResponse<BannerJumpInfo,ApiError>> getNewUserBannerJumpUrl(@Query("bannerId") long bannerId,
                                                                     @Query("poiId") long poiId);
}
