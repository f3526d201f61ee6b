package com.meituan.retail.c.android.api;

import com.meituan.retail.c.android.model.NewUserConfig;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/** The retail API calls of the older router: the new-user config for the user and store. */
public interface ApiService {

    /** The same lookup as NewUserService.queryNewUserBanner, answered as NewUserConfig. */
    @GET("api/c/activity/newuser/banner")
    Observable<BaseResponse<NewUserConfig, ResponseError>> getNewUserConfig(@Query("userId") String userId,
                                                                           @Query("poiId") long poiId);
}
