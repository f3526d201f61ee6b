package com.meituan.retail.c.android.network.api;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.home.HomeInfo;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/** The older redirect screen's home info lookup for the user and store. */
public interface GoodsService {

    /** The same new-user banner lookup as NewUserService.queryNewUserBanner, answered as HomeInfo. */
    @GET("api/c/activity/newuser/banner")
    Observable<BaseResponse<HomeInfo, ApiError>> getHomeInfo(@Query("userId") String userId, @Query("poiId") long poiId);
}
