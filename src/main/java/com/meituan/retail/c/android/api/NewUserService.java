package com.meituan.retail.c.android.api;

import com.meituan.retail.c.android.model.NewUserBannerInfo;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

/** The new-user banner: where a new user's banner leads for the user and store. */
public interface NewUserService {

    /** The tree names no path for this lookup; it sits beside the banner jump target. */
    @GET("api/c/activity/newuser/banner")
    Observable<BaseResponse<NewUserBannerInfo, ApiError>> queryNewUserBanner(@Query("userId") String userId,
                                                                           @Query("poiId") long poiId);
}
